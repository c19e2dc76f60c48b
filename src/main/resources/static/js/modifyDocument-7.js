// 附档上传脚本

// 点击上传时提示正在上传
function updateStatus() {
    var files = document.querySelector('input[type="file"]');
    if (files && files.files && files.files.length === 0)
        return;
    showMsg('正在上传附档，请稍候...');
}
