/*
 * Re-runs the service named in the request with the input saved under an export key, then streams
 * the result into the HTTP response as a one-sheet xls workbook. Column titles come from TITLES,
 * narrowed on each call to the fields the service returned. Headers and data cells are written in
 * the same key order, so every column stays under its title. Rows flagged IsType_ are left out.
 * Numbers become numeric cells, booleans become 是/否, and all other values become text. The file
 * goes straight into the response, so export returns null.
 */
package site.obvoro.common.core.excel;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import site.obvoro.common.core.IVuiReport;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.ui.CustomForm;

/**
 * 导出 Excel：以请求参数 service 与 exportKey 重新执行查询时的服务，将结果写成 xls 文件下载
 */
public class ExportExcelQueue {
    /** 栏位标题：供应商资料实体 @Column 的 name（不含内部栏位），加上服务附加的计算栏位 */
    public static final Map<String, String> TITLES = IVuiReport.buildFields(SupInfoEntity.class);
    static {
        // This static block runs once at class load. These internal keys are removed so they never
        // become columns.
        TITLES.keySet().removeAll(Set.of("UID_", "CorpNo_", "UpdateKey_"));
        // These computed fields reach the sheet only when the service output contains them,
        // because export drops every title whose field is absent.
        TITLES.put("ObjName_", "所属分类");
        TITLES.put("PRAmount", "应付余额");
        TITLES.put("AppName", "建档人员姓名");
        TITLES.put("UpdateName", "更新人员姓名");
    }
    private final CustomForm form;

    public ExportExcelQueue(CustomForm form) {
        this.form = form;
    }

    /**
     * @param pageId       页面代码，作为文件名
     * @param bufferKey    页面缓存代码（导出参数由查询时的服务调用保存，此处不需再读取）
     * @param exportAction 导出链接的页面函数
     * @return null，文件已直接写入响应
     */
    public IPage export(String pageId, String bufferKey, String exportAction) throws WorkingException {
        // Both values come from the current request. If either is empty, the export stops with a
        // message that names pageId so the user can query again.
        String service = form.getRequest().getParameter("service");
        String exportKey = form.getRequest().getParameter("exportKey");
        if (Utils.isEmpty(service) || Utils.isEmpty(exportKey))
            throw new WorkingException(String.format("导出参数不完整，请由 %s 重新查询后再导出！", pageId));
        // A null result means the saved query input is no longer available, and this is reported
        // as expired data.
        DataSet dataIn = ServiceSign.getExportData(exportKey);
        if (dataIn == null)
            throw new WorkingException("导出资料已过期，请重新查询后再导出！");
        // The service runs locally on the saved input, so the exported rows match the earlier
        // query.
        ServiceSign svr = new ServiceSign(service).callLocal(form, dataIn);
        if (svr.isFail())
            throw new WorkingException(svr.message());
        DataSet dataOut = svr.dataOut();
        // export works on a copy so the static map is never changed. Example: if dataOut has no
        // PRAmount field, the 应付余额 column is dropped from this export only.
        Map<String, String> titles = new LinkedHashMap<>(TITLES);
        titles.keySet().retainAll(dataOut.fieldNames());

        HttpServletResponse response = form.getResponse();
        // reset clears any headers or buffered output before the binary workbook is written.
        response.reset();
        response.setContentType("application/vnd.ms-excel");
        // The name is sent twice: once as a plain filename and once UTF-8 percent-encoded in
        // filename*, so page codes with non-ASCII characters still download with the right name.
        response.addHeader("Content-Disposition", String.format("attachment; filename=\"%s.xls\"; filename*=UTF-8''%s.xls",
                pageId, Utils.encode(pageId, "UTF-8")));
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(response.getOutputStream());
            WritableSheet sheet = workbook.createSheet(pageId, 0);
            // col is reused for every row. The titles take row 0.
            int col = 0;
            for (String title : titles.values())
                sheet.addCell(new Label(col++, 0, title));
            // row is incremented before each written record, so data starts at row 1. Skipped
            // IsType_ records leave no empty lines.
            int row = 0;
            for (DataRow record : dataOut.records()) {
                if (record.getBoolean("IsType_"))
                    continue;
                row++;
                col = 0;
                for (String field : titles.keySet()) {
                    Object value = record.getValue(field);
                    // Numeric values are stored as doubles so the spreadsheet can calculate with
                    // them. Anything that is neither a Number nor a Boolean goes through
                    // getString.
                    if (value instanceof Number number)
                        sheet.addCell(new jxl.write.Number(col++, row, number.doubleValue()));
                    else if (value instanceof Boolean flag)
                        sheet.addCell(new Label(col++, row, flag ? "是" : "否"));
                    else
                        sheet.addCell(new Label(col++, row, record.getString(field)));
                }
            }
            // write must come before close, or the workbook body is never sent. I/O and jxl errors
            // are rethrown as WorkingException.
            workbook.write();
            workbook.close();
        } catch (IOException | WriteException e) {
            throw new WorkingException("导出 Excel 失败：" + e.getMessage());
        }
        // null tells the caller that the response already carries the file.
        return null;
    }
}
