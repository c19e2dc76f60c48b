// 页面公用脚本：提交表单、全选、提示信息

// 提交表单：opera 写入隐藏栏位 opera（默认 submit），指定 action 时改变提交地址
function submitForm(formId, opera, action) {
    var form = document.getElementById(formId);
    if (!form) {
        alert('找不到表单：' + formId);
        return;
    }
    var input = form.querySelector('input[name="opera"]');
    if (!input) {
        input = document.createElement('input');
        input.type = 'hidden';
        input.name = 'opera';
        form.appendChild(input);
    }
    input.value = opera ? opera : 'submit';
    if (action)
        form.action = action;
    // 表单内若有 name=submit 的按钮会遮住 form.submit，故直接调用原型方法
    HTMLFormElement.prototype.submit.call(form);
}

// 全选：勾选或取消所有 name（或 id）为 targetId 的勾选框
function checkAll(source, targetId) {
    var items = document.querySelectorAll('input[type="checkbox"][name="' + targetId + '"]');
    for (var i = 0; i < items.length; i++)
        items[i].checked = source.checked;
}

// 在页面上方显示提示信息
function showMsg(text) {
    var box = document.getElementById('msg');
    if (!box) {
        box = document.createElement('div');
        box.id = 'msg';
        box.className = 'message';
        document.body.insertBefore(box, document.body.firstChild);
    }
    box.textContent = text;
}

// 接收选择对话框（如 dialog/supDialog.html）回传的栏位值：{栏位id: 值}
if (window.BroadcastChannel) {
    new BroadcastChannel('obvoro-dialog').onmessage = function (event) {
        for (var id in event.data) {
            var input = document.getElementById(id);
            if (input)
                input.value = event.data[id];
        }
    };
}
