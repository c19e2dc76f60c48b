// 会计核算对象脚本

// 生成对象代码：确认后打开 url?type=type
function appendAll(url, type) {
    if (!confirm('确定要为所有资料生成对象代码吗？'))
        return;
    location.href = url + '?type=' + encodeURIComponent(type);
}
