/*
 * Links this account to a supplier's own account. open reads the supplier's linked account number
 * from supinfo and builds a RemoteToken for it. It then asks that account for the customer record
 * that registers this account, and has the supplier's account create the record if none exists.
 * The customer code is kept in cusCode, so getCusCode returns null until open succeeds. A failed
 * remote call or a still-missing record stops with DataValidateException. An unknown supplier code
 * raises SupNotFindException.
 */
package site.obvoro.common.crm.entity;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidateException;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.scm.bo.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;

/**
 * 互联供应商：本帐套的供应商资料与其帐套中登记本帐套的客户资料
 */
public class MySupCorpInfo {
    private final IHandle handle;
    /**
     * Set only by open.
     */
    private String cusCode;

    public MySupCorpInfo(IHandle handle) {
        this.handle = handle;
    }

    /** 载入供应商，并取得本帐套在该供应商帐套中的客户代码（没有时由对方建立） */
    public MySupCorpInfo open(String supCode) throws DataValidateException, SupNotFindException {
        String corpNo = handle.getCorpNo();
        // Every remote call made during open runs in the supplier's account through this token.
        RemoteToken token = new RemoteToken(handle, getSupCorpNo(handle, corpNo, supCode));
        ServiceSign svr = getCusInfo(token);
        // When no record is found, one is appended with CusCode_ set to this account's number and
        // the query is repeated once. If the result is still empty, open stops with the supplier
        // code in the message.
        if (svr.dataOut().eof()) {
            DataSet dataIn = new DataSet();
            dataIn.append().setValue("CusCode_", corpNo);
            ServiceSign svr2 = CrmServices.TAppCusInfo.AppendCusInfoByCusVineCorp.callRemote(token, dataIn);
            DataValidateException.stopRun(svr2.message(), svr2.isFail());
            svr = getCusInfo(token);
            DataValidateException.stopRun(String.format("供应商 %s 的帐套中找不到本公司的客户资料！", supCode), svr.dataOut().eof());
        }
        // Reads Code_ from the current row of whichever lookup succeeded last.
        this.cusCode = svr.dataOut().getString("Code_");
        return this;
    }

    /**
     * Looks up the customer by this account's number, CusCorpNo_. A failed call stops with the
     * service's own message, so callers receive only successful results.
     */
    private ServiceSign getCusInfo(RemoteToken token) throws DataValidateException {
        ServiceSign svr = CrmServices.ApiCusInfo.getCusInfoByCusCorpNo.callRemote(token,
                DataRow.of("CusCorpNo_", handle.getCorpNo()));
        DataValidateException.stopRun(svr.message(), svr.isFail());
        return svr;
    }

    /** 本帐套在供应商帐套中的客户代码 */
    public String getCusCode() {
        return cusCode;
    }

    /** 供应商的互联帐套（supinfo.VineCorp_） */
    public static String getSupCorpNo(IHandle handle, String corpNo, String supCode)
            throws DataValidateException, SupNotFindException {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Code_,VineCorp_ from %s", SupInfoEntity.TABLE);
        query.addWhere().eq("CorpNo_", corpNo).eq("Code_", supCode).build();
        // No row limit is set, and the read uses the first row returned.
        query.openReadonly();
        if (query.eof())
            throw new SupNotFindException(supCode);
        String supCorpNo = query.getString("VineCorp_");
        // The supplier exists but VineCorp_ is empty, which means it has no linked account, so the
        // lookup stops here.
        DataValidateException.stopRun(String.format("供应商 %s 尚未建立互联帐套！", supCode), Utils.isEmpty(supCorpNo));
        return supCorpNo;
    }
}
