// 供应商资料维护（列表页）脚本

// 取得列表中已勾选的供应商代码
function checkedSupCodes() {
    var codes = [];
    var items = document.querySelectorAll('input[type="checkbox"][name="checkBoxName"]');
    for (var i = 0; i < items.length; i++) {
        if (items[i].checked)
            codes.push(items[i].value);
    }
    return codes;
}

// 分类授权管控：将勾选的供应商（连同表单 form2 的 PCode、categoryTag）提交至 TFrmSupInfo.moveCategory
function updateObjType() {
    if (checkedSupCodes().length === 0) {
        alert('请先勾选需要修改的数据！');
        return;
    }
    submitForm('form2', 'moveCategory', 'TFrmSupInfo.moveCategory');
}

// 选择需要同步的云仓帐套，回传 {corpNo: 帐套编号}
function showCsmCorpNoDialog(corpNo, callback) {
    var value = prompt('请输入云仓帐套编号', corpNo || '');
    if (value === null || value.trim() === '')
        return;
    callback({ corpNo: value.trim() });
}

// 将勾选的数据连同云仓帐套编号（asyncCorpNo）提交至 action
function submitFinish(action, formId, row) {
    var form = document.getElementById(formId);
    if (!form) {
        alert('没有可同步的供应商！');
        return;
    }
    var input = form.querySelector('input[name="asyncCorpNo"]');
    if (!input) {
        input = document.createElement('input');
        input.type = 'hidden';
        input.name = 'asyncCorpNo';
        form.appendChild(input);
    }
    input.value = row && row.corpNo ? row.corpNo : '';
    submitForm(formId, 'sync', action);
}

// 点击表格行（非链接、非输入框）时切换该行的勾选框
function trCheck() {
    var rows = document.querySelectorAll('#form2 tr');
    for (var i = 0; i < rows.length; i++) {
        rows[i].addEventListener('click', function (event) {
            var tag = event.target.tagName;
            if (tag === 'A' || tag === 'INPUT' || tag === 'BUTTON')
                return;
            var box = this.querySelector('input[type="checkbox"][name="checkBoxName"]');
            if (box)
                box.checked = !box.checked;
        });
    }
}

// 记住最后点击的行，返回列表时标示该行并滚动到该位置
function trPosition() {
    var key = 'TFrmSupInfo.position';
    var rows = document.querySelectorAll('#form2 tr');
    var last = sessionStorage.getItem(key);
    for (var i = 0; i < rows.length; i++) {
        var box = rows[i].querySelector('input[type="checkbox"][name="checkBoxName"]');
        if (!box)
            continue;
        if (box.value === last) {
            rows[i].classList.add('lastRow');
            rows[i].scrollIntoView({ block: 'center' });
        }
        rows[i].addEventListener('click', function () {
            var item = this.querySelector('input[type="checkbox"][name="checkBoxName"]');
            if (item)
                sessionStorage.setItem(key, item.value);
        });
    }
}
