/*
 * Reads, creates and removes item cross-references between this account and a linked supplier
 * account, stored locally in part_sup and mirrored on the supplier side through a remote
 * PdmServices call. getPartInfo checks the supplier link, loads the supplier's item from PartInfo
 * under the supplier's corp number, then looks for an existing mapping and, if one exists, loads
 * the local item too, filling both into the output head. append and delete work inside a
 * Transaction, change part_sup first and then call the supplier; a failed remote call throws
 * before tx.commit() is reached. checkSupCorp is the shared guard that the supplier code resolves
 * to the given supplier account.
 */
package site.obvoro.scm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.crm.entity.MySupCorpInfo;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.scm.bo.SupNotFindException;

@Component
@Scope("prototype")
public class TAppCollateSup extends CustomService {
    /**
     * Expects SupCorpNo_, SupCode_ and SupPart_ in the input head; on success the output head
     * always holds the Sup* fields, and CollateSup_ tells whether the Cus* fields were also
     * filled.
     */
    public boolean getPartInfo() throws DataValidateException, SupNotFindException {
        DataRow headIn = dataIn().head();
        String supCorpNo = headIn.getString("SupCorpNo_");
        String supCode = headIn.getString("SupCode_");
        String supPart = headIn.getString("SupPart_");

        // 判断为上游编号为空，则不允许执行自动建立对照功能
        if ("".equals(supPart)) {
            return fail("上游料号不允许为空!");
        }
        // The link is checked before any PartInfo row of the other account is read.
        if (!checkSupCorp(supCorpNo, supCode)) {
            return false;
        }
        // 检查上游编号是不是正确的，输出商品信息
        BuildQuery f1 = new BuildQuery(this);
        f1.byField("CorpNo_", supCorpNo);
        f1.byField("Code_", supPart);
        // Only the first matching item is needed, so the query is capped at one row.
        f1.setMaximum(1);
        f1.add("select Code_,Desc_,Spec_,Brand_,Class1_,Class2_,Class3_,Unit_ ");
        f1.add("from %s", "PartInfo");
        MysqlQuery cdsTmp1 = f1.open();
        if (cdsTmp1.eof()) {
            return fail(String.format("找不到上游料号 %s 的商品信息！", supPart));
        }
        DataRow record = dataOut().head();
        record.setValue("SupPart_", cdsTmp1.getString("Code_"));

        String desc_Sup = cdsTmp1.getString("Desc_");
        String spec_Sup = cdsTmp1.getString("Spec_");
        // Example: Desc_ "Bolt" with Spec_ "M6" gives "Bolt_M6"; an empty spec leaves "Bolt".
        if (!"".equals(spec_Sup)) {
            desc_Sup = desc_Sup + "_" + spec_Sup;
        }
        record.setValue("SupDesc_", desc_Sup);
        record.setValue("SupBrand_", cdsTmp1.getString("Brand_"));
        record.setValue("SupUnit_", cdsTmp1.getString("Unit_"));

        String class_Sup = cdsTmp1.getString("Class1_");
        String class2_Sup = cdsTmp1.getString("Class2_");
        String class3_Sup = cdsTmp1.getString("Class3_");
        // Empty lower levels are skipped while Class1_ is always kept, e.g. "Metal", "", "Screw"
        // gives "Metal-Screw".
        if (!"".equals(class2_Sup)) {
            class_Sup = class_Sup + "-" + class2_Sup;
        }
        if (!"".equals(class3_Sup)) {
            class_Sup = class_Sup + "-" + class3_Sup;
        }
        record.setValue("SupClass_", class_Sup);

        // 检查有无对照关系 part_sup
        BuildQuery f2 = new BuildQuery(this);
        // The mapping is keyed by own corp, supplier corp, supplier code and supplier part;
        // PartCode_ is what is being looked up.
        f2.byField("CorpNo_", getCorpNo());
        f2.byField("SupCorpNo_", supCorpNo);
        f2.byField("SupCode_", supCode);
        f2.byField("SupPart_", supPart);
        f2.add("select * from %s", "part_sup");
        MysqlQuery cdsTmp2 = f2.open();

        // No mapping is a normal result, not a failure: the caller gets the supplier item with
        // CollateSup_ false.
        if (cdsTmp2.eof()) {
            record.setValue("CollateSup_", false);
            return true;
        }
        // If several rows match, the PartCode_ of the row the query is positioned on is used.
        String partCode = cdsTmp2.getString("PartCode_");

        // 读取对照的商品料号的商品信息
        BuildQuery f3 = new BuildQuery(this);
        f3.byField("CorpNo_", getCorpNo());
        f3.byField("Code_", partCode);
        f3.setMaximum(1);
        f3.add("select Code_,Desc_,Spec_,Brand_,Class1_,Class2_,Class3_,Unit_ ");
        f3.add("from %s", "PartInfo");
        MysqlQuery cdsTmp3 = f3.open();
        // A mapping pointing to a missing local item fails, although the Sup* fields are already
        // written to the output head.
        if (cdsTmp3.eof()) {
            return fail(String.format("找不到商品料号 %s 的商品信息！", partCode));
        }
        record.setValue("CollateSup_", true);
        // The local item is formatted with the same description and class rules as the supplier
        // item above.
        record.setValue("CusPart_", cdsTmp3.getString("Code_"));

        String desc_Cus = cdsTmp3.getString("Desc_");
        String spec_Cus = cdsTmp3.getString("Spec_");
        if (!"".equals(spec_Cus)) {
            desc_Cus = desc_Cus + "_" + spec_Cus;
        }
        record.setValue("CusDesc_", desc_Cus);
        record.setValue("CusBrand_", cdsTmp3.getString("Brand_"));
        record.setValue("CusUnit_", cdsTmp3.getString("Unit_"));

        String class_Cus = cdsTmp3.getString("Class1_");
        String class2_Cus = cdsTmp3.getString("Class2_");
        String class3_Cus = cdsTmp3.getString("Class3_");
        if (!"".equals(class2_Cus)) {
            class_Cus = class_Cus + "-" + class2_Cus;
        }
        if (!"".equals(class3_Cus)) {
            class_Cus = class_Cus + "-" + class3_Cus;
        }
        record.setValue("CusClass_", class_Cus);

        return true;
    }

    public boolean delete() throws DataValidateException, SupNotFindException {
        // The local delete and the remote cancel share one transaction; nothing is committed
        // unless both succeed.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = dataIn().head();
            // 开始删除对照关系 part_sup
            BuildQuery f = new BuildQuery(this);
            // All five keys must match, so the caller must send the exact PartCode_ of the stored
            // mapping.
            f.byField("CorpNo_", getCorpNo());
            f.byField("PartCode_", headIn.getString("PartCode_"));
            f.byField("SupCorpNo_", headIn.getString("SupCorpNo_"));
            f.byField("SupCode_", headIn.getString("SupCode_"));
            f.byField("SupPart_", headIn.getString("SupPart_"));
            f.add("select * from %s", "part_sup");
            MysqlQuery cdsTmp = f.open();
            // stopRun throws when its condition is true, here when no mapping row was found.
            DataValidateException.stopRun("调用错误，找不到对照关系，无法删除！", cdsTmp.eof());
            // Removes the row the query is positioned on.
            cdsTmp.delete();

            // 同步供应商端，取消对照关系
            ServiceSign svr = PdmServices.ApiCusPart.deletePart_Cus
                    .callRemote(new RemoteToken(this, headIn.getString("SupCorpNo_")), DataRow.of("SupCorpNo_",
                            headIn.getString("SupCorpNo_"), "CusCorpNo_", this.getCorpNo(), "PartCode_",
                            headIn.getString("SupPart_"), "CusPart_", headIn.getString("PartCode_")));
            if (svr.isFail()) {
                // Throwing here skips tx.commit(), so the local delete is not committed.
                throw new DataValidateException(svr.message());
            }
            tx.commit();
        }
        return true;
    }

    public boolean append() throws DataValidateException, SupNotFindException {
        // Checks run in order: supplier link, supplier item, local item, existing mapping, then
        // the model-item flags; the first failure returns before any write.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = dataIn().head();
            String supCorpNo = headIn.getString("SupCorpNo_");
            String supCode = headIn.getString("SupCode_");
            String supPart = headIn.getString("SupPart_");
            if (!checkSupCorp(supCorpNo, supCode)) {
                return false;
            }

            // 判断上游料号是否正确
            BuildQuery f1 = new BuildQuery(this);
            f1.byField("CorpNo_", supCorpNo);
            f1.byField("Code_", supPart);
            f1.setMaximum(1);
            f1.add("select Code_,Desc_,Spec_,Brand_,Class1_,Class2_,Class3_,Unit_ ");
            f1.add("from %s", "PartInfo");
            MysqlQuery cdsTmp1 = f1.open();
            if (cdsTmp1.eof()) {
                return fail(String.format("找不到上游料号 %s 的商品信息！", supPart));
            }
            // 判断商品料号是否正确
            String partCode = headIn.getString("PartCode_");
            // An empty local part code stops with an exception rather than a fail result.
            DataValidateException.stopRun("调用错误，商品料号不允许为空！", "".equals(partCode));
            BuildQuery f2 = new BuildQuery(this);
            f2.byField("CorpNo_", getCorpNo());
            f2.byField("Code_", partCode);
            f2.setMaximum(1);
            f2.add("select Code_,Desc_,Spec_,Brand_,Class1_,Class2_,Class3_,Unit_ ");
            f2.add("from %s", "PartInfo");
            MysqlQuery cdsTmp2 = f2.open();
            if (cdsTmp2.eof()) {
                return fail(String.format("找不到商品料号 %s 的商品信息！", partCode));
            }
            // 检查 part_sup 是否已经存在对照关系
            BuildQuery f4 = new BuildQuery(this);
            // The duplicate check leaves out PartCode_, so through append one supplier part maps
            // to at most one local item.
            f4.byField("CorpNo_", getCorpNo());
            f4.byField("SupCorpNo_", supCorpNo);
            f4.byField("SupCode_", supCode);
            f4.byField("SupPart_", supPart);
            f4.add("select * from %s", "part_sup");
            MysqlQuery cdsTmp4 = f4.open();
            if (!cdsTmp4.eof()) {
                return fail(String.format("当前上游料号【%s】已经与商品料号【%s】建立对照，不允许重复对照！", supPart, cdsTmp4.getString("PartCode_")));
            }
            // 获取本公司在供应商处的客户代码
            MySupCorpInfo supCorpInfo = new MySupCorpInfo(this);
            supCorpInfo.open(supCode);
            String cusCode = supCorpInfo.getCusCode();
            // 检查上游料号与商品料号是不是型号，如果是则不允许执行设置对照关系的操作
            BuildQuery f5 = new BuildQuery(this);
            f5.byField("CorpNo_", supCorpNo);
            f5.byField("Code_", supPart);
            // Items with Classify_ equal to 1 are rejected on either side; the message calls them
            // model items.
            f5.byField("Classify_", 1);
            f5.add("select * from %s ", "PartInfo");
            MysqlQuery dsPrior = f5.open();
            if (!dsPrior.eof()) {
                return fail(String.format("上游料号 %s 为型号商品，不允许设置对照关系", supPart));
            }
            BuildQuery f6 = new BuildQuery(this);
            f6.byField("CorpNo_", this.getCorpNo());
            f6.byField("Code_", partCode);
            f6.byField("Classify_", 1);
            f6.add("select * from %s ", "PartInfo");
            MysqlQuery ds1 = f6.open();
            if (!ds1.eof()) {
                return fail(String.format("商品料号 %s 为型号商品，不允许设置对照关系", partCode));
            }
            // 在 part_sup 中建立对照关系
            appendToPartSup(headIn, supCorpNo, supCode, supPart, partCode);
            // 通知供应商端，建立对照关系
            appendToPartCus(headIn, supCorpNo, cusCode, supPart, partCode);
            tx.commit();
        }
        return true;
    }

    /**
     * Inserts one mapping row using the already validated keys and the caller's Remark_.
     */
    private void appendToPartSup(DataRow headIn, String supCorpNo, String supCode, String supPart, String partCode) {
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s ", "part_sup");
        // A maximum of zero opens the table's structure without loading rows, which is all
        // append() and post() need.
        cdsTmp.setMaximum(0);
        cdsTmp.open();

        cdsTmp.append();
        cdsTmp.setValue("CorpNo_", getCorpNo());
        cdsTmp.setValue("SupCode_", supCode);
        cdsTmp.setValue("SupCorpNo_", supCorpNo);
        cdsTmp.setValue("SupPart_", supPart);
        cdsTmp.setValue("PartCode_", partCode);
        cdsTmp.setValue("Remark_", headIn.getString("Remark_"));
        cdsTmp.setValue("AppUser_", this.getUserCode());
        // Creation and update stamps start with the same user and separate Datetime values.
        cdsTmp.setValue("AppDate_", new Datetime());
        cdsTmp.setValue("UpdateUser_", this.getUserCode());
        cdsTmp.setValue("UpdateDate_", new Datetime());
        cdsTmp.post();
    }

    private void appendToPartCus(DataRow headIn, String supCorpNo, String cusCode, String supPart, String partCode)
            throws DataValidateException {
        // Builds the supplier-side mirror row: our part becomes its CusPart_ and the supplier's
        // own part its PartCode_.
        DataRow svrHeadIn = new DataRow();
        svrHeadIn.setValue("CusCode_", cusCode);
        svrHeadIn.setValue("CusCorpNo_", this.getCorpNo());
        svrHeadIn.setValue("CusPart_", partCode);
        svrHeadIn.setValue("PartCode_", supPart);
        svrHeadIn.setValue("Remark_", headIn.getString("Remark_"));
        ServiceSign svr = PdmServices.ApiCusPart.appendPart_Cus
                .callRemote(new RemoteToken(this, supCorpNo), svrHeadIn);
        if (svr.isFail()) {
            // Throws rather than returning fail, so the enclosing append transaction is left
            // uncommitted.
            throw new DataValidateException(svr.message());
        }
    }

    /** 上游帐套须是本帐套该供应商的互联帐套 */
    private boolean checkSupCorp(String supCorpNo, String supCode) throws DataValidateException, SupNotFindException {
        // The supplier code is resolved to its linked account; any other account, or no link at
        // all, fails.
        if (!supCorpNo.equals(MySupCorpInfo.getSupCorpNo(this, getCorpNo(), supCode))) {
            return fail(String.format("供应商 %s 未与帐套 %s 互联！", supCode, supCorpNo));
        }
        return true;
    }
}
