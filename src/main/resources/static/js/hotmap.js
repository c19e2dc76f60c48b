// 供应商地图分布：读取位置数据，以列表显示各点

// 设备图标：鼠标移入时显示第二张（hover）图片
function initDeviceIcon(boxId) {
    var box = document.getElementById(boxId);
    if (!box)
        return;
    var images = box.getElementsByTagName('img');
    if (images.length < 2)
        return;
    box.addEventListener('mouseenter', function () {
        images[0].style.display = 'none';
        images[1].style.display = '';
    });
    box.addEventListener('mouseleave', function () {
        images[0].style.display = '';
        images[1].style.display = 'none';
    });
}

// 从 dataUrl 读取 JSON（list 为各点），在 mapId 区域中以表格列出
function loadHotMap(mapId, dataUrl, position) {
    var box = document.getElementById(mapId);
    if (!box)
        return;
    box.textContent = '正在读取供应商位置...';
    fetch(dataUrl, { credentials: 'same-origin' }).then(function (resp) {
        return resp.json();
    }).then(function (data) {
        if (data.result === false) {
            box.textContent = data.message || '读取供应商位置失败';
            return;
        }
        var list = data.list || (data.data && data.data.list) || [];
        showHotMapList(box, list, position);
    }).catch(function (err) {
        box.textContent = '读取供应商位置失败：' + err;
    });
}

function showHotMapList(box, list, position) {
    var columns = [['code', '供应商代码'], ['name', '供应商名称'], ['contact', '联系人'], ['mobile', '手机号码'],
        ['address', '联系地址'], ['longitude', '经度'], ['latitude', '纬度']];
    box.innerHTML = '';
    var caption = document.createElement('p');
    caption.textContent = '地图中心：' + (position || '') + '，共 ' + list.length + ' 个供应商位置';
    box.appendChild(caption);
    if (list.length === 0)
        return;
    var table = document.createElement('table');
    table.className = 'dbgrid';
    var head = table.insertRow();
    columns.forEach(function (col) {
        var th = document.createElement('th');
        th.textContent = col[1];
        head.appendChild(th);
    });
    list.forEach(function (item) {
        var row = table.insertRow();
        columns.forEach(function (col) {
            var value = item[col[0]];
            row.insertCell().textContent = value === undefined || value === null ? '' : value;
        });
    });
    box.appendChild(table);
}
