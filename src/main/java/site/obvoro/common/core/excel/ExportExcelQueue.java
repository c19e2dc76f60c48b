package site.obvoro.common.core.excel;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FieldMeta;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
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
    /** 各页面导出资料对应的实体，栏位标题取实体 @Column 的 name */
    private static final Map<String, Class<? extends CustomEntity>> ENTITIES = Map.of("TFrmSupInfo", SupInfoEntity.class);
    /** 服务附加的计算栏位标题 */
    private static final Map<String, String> EXTRAS = new LinkedHashMap<>();
    static {
        EXTRAS.put("ObjName_", "所属分类");
        EXTRAS.put("PRAmount", "应付余额");
        EXTRAS.put("AppName", "建档人员姓名");
        EXTRAS.put("UpdateName", "更新人员姓名");
    }
    /** 不导出的内部栏位 */
    private static final Set<String> HIDDEN = Set.of("UID_", "CorpNo_", "UpdateKey_", "IsType_");
    private final CustomForm form;

    public ExportExcelQueue(CustomForm form) {
        this.form = form;
    }

    /**
     * @param pageId       页面代码，作为文件名并决定栏位标题
     * @param bufferKey    页面缓存代码（导出参数由查询时的服务调用保存，此处不需再读取）
     * @param exportAction 导出链接的页面函数
     * @return null，文件已直接写入响应
     */
    public IPage export(String pageId, String bufferKey, String exportAction) throws WorkingException {
        String service = form.getRequest().getParameter("service");
        String exportKey = form.getRequest().getParameter("exportKey");
        if (Utils.isEmpty(service) || Utils.isEmpty(exportKey))
            throw new WorkingException(String.format("导出参数不完整，请由 %s 重新查询后再导出！", pageId));
        DataSet dataIn = ServiceSign.getExportData(exportKey);
        if (dataIn == null)
            throw new WorkingException("导出资料已过期，请重新查询后再导出！");
        ServiceSign svr = new ServiceSign(service).callLocal(form, dataIn);
        if (svr.isFail())
            throw new WorkingException(svr.message());
        DataSet dataOut = svr.dataOut();
        Map<String, String> titles = getTitles(pageId, dataOut);

        HttpServletResponse response = form.getResponse();
        response.reset();
        response.setContentType("application/vnd.ms-excel");
        response.addHeader("Content-Disposition", String.format("attachment; filename=\"%s.xls\"; filename*=UTF-8''%s.xls",
                pageId, Utils.encode(pageId, "UTF-8")));
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(response.getOutputStream());
            WritableSheet sheet = workbook.createSheet(pageId, 0);
            int col = 0;
            for (String title : titles.values())
                sheet.addCell(new Label(col++, 0, title));
            int row = 0;
            for (DataRow record : dataOut.records()) {
                if (record.getBoolean("IsType_"))
                    continue;
                row++;
                col = 0;
                for (String field : titles.keySet()) {
                    Object value = record.getValue(field);
                    if (value instanceof Number number)
                        sheet.addCell(new jxl.write.Number(col++, row, number.doubleValue()));
                    else if (value instanceof Boolean flag)
                        sheet.addCell(new Label(col++, row, flag ? "是" : "否"));
                    else
                        sheet.addCell(new Label(col++, row, record.getString(field)));
                }
            }
            workbook.write();
            workbook.close();
        } catch (IOException | WriteException e) {
            throw new WorkingException("导出 Excel 失败：" + e.getMessage());
        }
        return null;
    }

    private Map<String, String> getTitles(String pageId, DataSet dataOut) {
        Map<String, String> titles = new LinkedHashMap<>();
        Class<? extends CustomEntity> clazz = ENTITIES.get(pageId);
        if (clazz != null) {
            IVuiReport.buildFields(clazz).forEach((field, name) -> {
                if (!HIDDEN.contains(field) && dataOut.fieldNames().contains(field))
                    titles.put(field, name);
            });
            EXTRAS.forEach((field, name) -> {
                if (dataOut.fieldNames().contains(field))
                    titles.put(field, name);
            });
            return titles;
        }
        for (FieldMeta meta : dataOut.fields().metas()) {
            if (!HIDDEN.contains(meta.getCode()))
                titles.put(meta.getCode(), Utils.isEmpty(meta.getName()) ? meta.getCode() : meta.getName());
        }
        return titles;
    }
}
