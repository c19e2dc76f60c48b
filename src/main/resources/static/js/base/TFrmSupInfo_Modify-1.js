// 修改供应商资料脚本

// 没有修改权限或供应商已停用时，表单改为只读
function page_main(modifyRight, disabled) {
    if (modifyRight && !disabled)
        return;
    var form = document.getElementById('modify');
    if (!form)
        return;
    var items = form.querySelectorAll('input, select, textarea');
    for (var i = 0; i < items.length; i++) {
        if (items[i].type === 'hidden')
            continue;
        if (items[i].tagName === 'SELECT' || items[i].type === 'checkbox')
            items[i].disabled = true;
        else
            items[i].readOnly = true;
    }
}

// 启用或停用供应商：enableSup(1) 启用、enableSup(0) 停用（代码取自表单隐藏栏位 code），
// 也可传入 enableSup(code, forbid)；forbid 为供应商当前的停用状态
function enableSup(code, forbid) {
    if (forbid === undefined) {
        forbid = code == 1;
        var input = document.querySelector('input[name="code"]');
        code = input ? input.value : '';
    }
    if (!code) {
        alert('供应商代码不允许为空！');
        return;
    }
    if (!confirm(forbid ? '确定要启用该供应商吗？' : '确定要停用该供应商吗？'))
        return;
    location.href = 'TFrmSupInfo.stop?code=' + encodeURIComponent(code) + '&forbid=' + forbid;
}
