/*
 * Maintains the supplier master data of the current account set in the supinfo table and links
 * suppliers to upstream account sets through the VineCorp_ field. Query methods build SQL from the
 * request head. Write methods validate the input, save through EntityOne or MysqlQuery, and then
 * trigger side effects: accounting objects, department records, opening-balance rows, the
 * enterprise address book, history entries and an ERP upload through SyncERP. The plugin
 * interfaces at the end let other modules add filters, checks and after-save hooks, and Download,
 * Append and Modify call them both before and after their main work. Methods that also call remote
 * services, such as AppendByCusApply and createCorpNo, open a Transaction and reach commit() only
 * after every remote call has returned without throwing.
 */
package site.obvoro.scm.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlQuery;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IStatus;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.MongoTable;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.admin.bo.CorpNotFindException;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.options.corp.AccInitYearMonth;
import site.obvoro.common.cache.IndustryList;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.PyIme;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.entity.ObjectTypeEntity;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.common.finance.CurrencyRate;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.common.finance.core.AccBaseFactory;
import site.obvoro.common.finance.entity.AcCpInitEntity;
import site.obvoro.common.finance.entity.Acctype2Entity;
import site.obvoro.common.finance.services.TAppAccType2;
import site.obvoro.common.pdm.PdmTools;
import site.obvoro.common.pdm.bo.EnterpriseAddressBook;
import site.obvoro.common.pdm.bo.SourceType;
import site.obvoro.common.scm.ScmServices;
import site.obvoro.common.scm.ScmTools;
import site.obvoro.common.scm.bo.SupNotFindException;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.bo.SyncERP;
import site.obvoro.common.utils.EntityUtils;
import site.obvoro.mis.other.HistoryLevel;

/**
 * Prototype scope makes Spring build a new instance on every lookup instead of sharing one, which
 * matters because the methods work through this instance's dataIn() and dataOut().
 */
@Component
@Scope("prototype")
@Description("供应商管理")
@LastModified(name = "李明", date = "2024-04-17")
public class TAppSupInfo extends CustomService {
    /**
     * Used only by Append, to fill Currency_ with the default currency when the request does not
     * supply one.
     */
    @Autowired
    public CurrencyRate currencyRate;

    /**
     * Builds one BuildQuery from the request head. Each filter is added only when its field has a
     * value, so an empty head lists every supplier of the current corp. Plugins then add their own
     * conditions before the SQL text is appended. After the read-only open, each row gets a
     * category path name, creator and updater names, and a Tel1_ value masked when the user lacks
     * the right to see it.
     */
    public DataSet Download(IHandle handle, DataSet dataIn) throws DataQueryException {
        DataRow headIn = dataIn.head();
        BuildQuery f = new BuildQuery(this);
        f.byField("si.CorpNo_", this.getCorpNo());
        if (headIn.hasValue("Code_"))
            f.byField("si.Code_", headIn.getString("Code_"));
        if (headIn.hasValue("Disable_"))
            f.byField("si.Disable_", headIn.getBoolean("Disable_"));
        if (headIn.hasValue("Final_"))
            f.byField("si.Final_", headIn.getBoolean("Final_"));
        if (headIn.hasValue("ERPSupCode"))
            f.byField("si.ERPCode_", headIn.getString("ERPSupCode"));
        // A non-blank SearchText_ turns off the ObjType_ filter here and the category expansion
        // further down, so a text search runs across every category.
        boolean hasSearchText = !"".equals(headIn.getString("SearchText_").trim());
        if (!hasSearchText && headIn.hasValue("ObjType_")) {
            f.byField("si.ObjType_", headIn.getString("ObjType_"));
        }
        // With user accreditation on, a supplier is listed only if its ObjType_ starts with one of
        // the user's granted ObjCode_ prefixes. A grant of 10020001 matches 100200010003 but not
        // 100200020001.
        if (PdmTools.enableUserAccredit(this)) {
            f.byParam(String.format("exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(si.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", getCorpNo(), getUserCode()));
        }
        // VineCorpOnly true keeps only linked suppliers, false keeps only unlinked ones, and an
        // absent flag adds no condition.
        if (headIn.hasValue("VineCorpOnly")) {
            if (headIn.getBoolean("VineCorpOnly"))
                f.byParam("(si.VineCorp_ is not null) and (si.VineCorp_!='')");
            else
                f.byParam("(si.VineCorp_ is null) or (si.VineCorp_='')");
        }
        // The upper bound is the To day plus one day, so a To of day D becomes D+1 and records
        // from all of day D are included. The To value is read from dataIn().head(), not from the
        // headIn parameter.
        if (headIn.hasValue("AppDate_From"))
            f.byBetween("si.AppDate_", headIn.getFastDate("AppDate_From"), dataIn().head().getFastDate("AppDate_To").inc(Datetime.DateType.Day, 1));
        if (headIn.hasValue("UpdateDate_From"))
            f.byBetween("si.UpdateDate_", headIn.getFastDate("UpdateDate_From"), dataIn().head().getFastDate("UpdateDate_To").inc(Datetime.DateType.Day, 1));
        // SearchText_ takes priority over searchText, and only one of them is used. byLink matches
        // the text against the same nine columns in both cases.
        if (headIn.hasValue("SearchText_"))
            f.byLink(new String[]{"si.Code_", "si.ShortName_", "si.Name_", "si.PYCode_", "si.Tel1_", "si.Remark_", "si.Contact_", "si.VineCorp_", "si.Mobile_"}, headIn.getString("SearchText_"));
        else if (headIn.hasValue("searchText"))
            f.byLink(new String[]{"si.Code_", "si.ShortName_", "si.Name_", "si.PYCode_", "si.Tel1_", "si.Remark_", "si.Contact_", "si.VineCorp_", "si.Mobile_"}, headIn.getString("searchText"));
        if (headIn.hasValue("SupType_"))
            f.byField("si.SupType_", headIn.getInt("SupType_"));
        // dePute is turned into 0 or 1 by getDepute, so text such as "true" or "0" can be passed.
        if (headIn.hasValue("dePute"))
            f.byField("si.Depute_", getDepute(headIn.getString("dePute")));
        if (headIn.hasValue("MaxRecord_"))
            f.setMaximum(headIn.getInt("MaxRecord_"));

        // 由插件追加过滤条件
        List<TAppSupInfo_DownloadImpl> pluginsList = PluginsFactory.getPluginsList(handle, TAppSupInfo_DownloadImpl.class);
        // Plugins add their where conditions before the select text is added, so anything they
        // attach ends up in the same statement.
        for (TAppSupInfo_DownloadImpl item : pluginsList) {
            item.Download_attachWhere(handle, f, headIn);
        }

        f.add("select si.*,a.EndAmount_ as PRAmount ");
        f.add("from %s si", "supinfo");
        // Left join to the AP balance row of the current year-month. PRAmount is null for
        // suppliers that have no balance row for that month.
        f.add("left join %s a on a.CorpNo_='%s' and a.CorpNo_=si.CorpNo_ and si.Code_=a.ObjCode_ and a.YM_=%s and a.TB_='AP'",
                "ARAPamount", this.getCorpNo(), new Datetime().getYearMonth());
        // Without NotSearchPayee the list is grouped by SupType_ and then by code. With the flag
        // it is ordered by code only.
        if (!headIn.hasValue("NotSearchPayee"))
            f.setOrderText("order by si.SupType_,si.Code_");
        else
            f.setOrderText("order by si.Code_");
        SqlQuery cdsTmp = f.openReadonly();
        // Adds an IsType_ column to the result, which holds no stored field of that name.
        cdsTmp.fields().add("IsType_");
        // Uses the same condition as the ObjType_ filter, so the category list is filled only when
        // that filter was applied.
        if (!hasSearchText && headIn.hasValue("ObjType_")) {
            PdmTools.getObjTypeList(this, cdsTmp, headIn.getString("ObjType_"), "ShortName_");
        }

        // Loads the category cache once, so that the name lookups in the row loop below can read
        // from it.
        BatchCache<ObjectTypeEntity> typeList = EntityQuery.findBatch(handle, ObjectTypeEntity.class);
        // The right checked here decides whether Tel1_ is shown. Users without it get an empty
        // phone in every row.
        PassportRecord ps = new PassportRecord(this, "purchase.base.manage");
        cdsTmp.first();
        while (cdsTmp.fetch()) {
            String objType = cdsTmp.getString("ObjType_"); // 对象分类
            // 转存到虚拟列 ObjName_ 中
            String objName = "1002".equals(objType) ? "未分类" : null;
            while (objType.length() > 4) {
                String levelName = typeList.getOrDefault(ObjectTypeEntity::getName_, objType);
                // Parent names are joined in front with "-", so the finished string reads from the
                // outer level to the inner one.
                objName = objName != null ? String.join("-", levelName, objName) : levelName;
                // Removes the last four characters, which moves up one level for the next pass.
                objType = objType.substring(0, objType.length() - 4);
            }
            cdsTmp.setValue("ObjName_", objName);
            // 新建人
            String appUser = cdsTmp.getString("AppUser_");
            // The creator name is written under two field names, and the updater name below is
            // handled the same way.
            cdsTmp.setValue("AppName", UserList.getName(appUser));
            cdsTmp.setValue("AppName_", UserList.getName(appUser));
            // 修改人
            String updateUser = cdsTmp.getString("UpdateUser_");
            cdsTmp.setValue("UpdateName", UserList.getName(updateUser));
            cdsTmp.setValue("UpdateName_", UserList.getName(updateUser));
            if (!ps.isExecute()) {
                cdsTmp.setValue("Tel1_", "");
            }
        }

        // Plugins see the finished rows, after names and masking have been applied.
        for (TAppSupInfo_DownloadImpl item : pluginsList) {
            item.Download_afterOpen(handle, headIn, cdsTmp);
        }

        // State 1 marks the result as successful for the caller.
        return cdsTmp.setState(1);
    }

    /**
     * Maps "true" and "1" to 1 and "false" and "0" to 0. Any other text, such as "yes" or an empty
     * string, also gives 1. The map is rebuilt on every call.
     */
    private int getDepute(String depute) {
        Map<String, Integer> hashMap = new HashMap<>();
        hashMap.put("true", 1);
        hashMap.put("false", 0);
        hashMap.put("1", 1);
        hashMap.put("0", 0);
        return hashMap.containsKey(depute) ? hashMap.get(depute) : 1;
    }

    /**
     * 新增供应商
     */
    public boolean Append() throws SupNotFindException, WorkingException, ServiceExecuteException, DataException {
        // Checks run in a fixed order before anything is saved: account-set data, field lengths,
        // the rule for one specific corp, create permission, ERP code, short name and VineCorp_
        // duplicates, and plugin checks. After the insert come the accounting object, the
        // department record, the opening balance, the address book, plugin hooks and the ERP
        // upload.
        DataRow headIn = dataIn().head();
        // 带有 group_sync_ 参数时，帐套资料校验失败直接返回成功
        try {
            OurInfoList.validate(this.getCorpNo());
        } catch (DataValidateException e) {
            if (headIn.hasValue("group_sync_"))
                return true;
            else
                throw new DataValidateException(e.getMessage());
        }
        String strName = headIn.getString("ShortName_");
        // ShortName_ is required and may have at most 30 characters. Address_ may have at most 200
        // characters.
        DataValidateException.stopRun("供应商简称不允许为空！", "".equals(strName));
        DataValidateException.stopRun("供应商简称目前只支持30个字符，请勿超出长度！", strName.length() > 30);
        DataValidateException.stopRun("供应商联系地址目前只支持200个字符，请勿超出长度！", headIn.getString("Address_").length() > 200);
        String erpCode = headIn.getString("ERPCode_");
        // Rejects an ERPCode_ that is longer than the entity field allows, before any lookup runs.
        EntityUtils.validateEntityFieldLength(SupInfoEntity.class, "ERPCode_", erpCode.length());
        // isAsync relaxes three checks: the corp-specific required fields, the create-permission
        // failure, and the VineCorp_ duplicate check.
        boolean isAsync = headIn.getBoolean("isAsync"); // 异步调用时跳过部分校验
        // 指定帐套需校验联系人、手机与地址
        if ("224023".equals(this.getCorpNo()) && !isAsync) {
            String contact = headIn.getString("Contact_");
            String mobile = headIn.getString("Mobile_");
            String address = headIn.getString("Address_");
            // Contact, mobile and address are checked in that order, and only the first empty one
            // is reported.
            if ("".equals(contact))
                throw new DataValidateException("联系人不允许为空！");
            if ("".equals(mobile))
                throw new DataValidateException("手机号码不允许为空！");
            if ("".equals(address))
                throw new DataValidateException("联系地址不允许为空！");
        }
        FinanceTools.checkInitSystem(this);

        // 判断当前要新增的对象是否具有权限
        String objType = headIn.hasValue("ObjType_") ? headIn.getString("ObjType_") : "1002"; // 未分类
        // When isAsync is set, a missing create permission is ignored and the supplier is created
        // anyway.
        if (!PdmTools.allowCreateChildObject(this, objType)) {
            if (!isAsync)
                return fail("您无权在当前分类下建立对象!");
        }

        // 判断ERP代码是否重复
        if (!"".equals(erpCode)) {
            EntityOne.open(this, SupInfoEntity.class, where -> where.eq("ERPCode_", erpCode))
                    .isPresentThrow(() -> new DataQueryException(String.format("指定供应商代码 %s 已经存在！", erpCode)));
        }

        // 判断同名的供应商是否在档
        EntityOne<SupInfoEntity> query = EntityOne.open(this, SupInfoEntity.class, where -> {
            where.eq("ShortName_", Utils.safeString(strName));
            // With EntrustCode_ given, the duplicate check covers only that EntrustCode_, so the
            // same short name can exist once for each EntrustCode_.
            if (headIn.hasValue("EntrustCode_")) {
                where.eq("EntrustCode_", headIn.getString("EntrustCode_"));
            }
        }).isPresentThrow(() -> new DataQueryException(String.format("供应商简称 %s 已经存在, 不允许重复!", strName)));

        String vineCorp = headIn.getString("VineCorp_");
        if (!"".equals(vineCorp) && !isAsync) {
            EntityOne.open(this, SupInfoEntity.class, where -> where.eq("VineCorp_", vineCorp))
                    .isPresentThrow(() -> new DataQueryException("该企业编号已被使用，请勿重复使用！"));
        }

        // A user who holds the "finish" right creates the supplier already finalised. Everyone
        // else creates it with Final_ false.
        boolean fnlCompetence = SecurityPolice.check(this, "purchase.base.manage", "finish");
        String remark = headIn.getString("Remark_");
        EntityUtils.validateEntityFieldLength(SupInfoEntity.class, "Remark_", remark.length());
        // When u9Sync_ is set, the caller's Code_ is used as is. Otherwise a new code is generated
        // with the prefix "S".
        String supCode = headIn.getBoolean("u9Sync_") ? headIn.getString("Code_") : ScmTools.createCustomerNo(this, "S");
        SupInfoEntity entity = new SupInfoEntity();
        entity.setCorpNo_(this.getCorpNo());
        entity.setCode_(supCode);
        entity.setShortName_(headIn.getString("ShortName_"));
        entity.setName_(headIn.getString("Name_"));
        entity.setContact_(headIn.getString("Contact_"));
        entity.setMobile_(headIn.getString("Mobile_"));
        entity.setTel1_(headIn.getString("Tel1_"));
        entity.setFax_(headIn.getString("Fax_"));
        entity.setEmail_(headIn.getString("Email_"));
        entity.setSalesCode_(headIn.getString("SalesCode_"));
        entity.setPayType_(headIn.getInt("PayType_"));
        entity.setGetLastUP_(headIn.getBoolean("GetLastUP_"));
        entity.setInitAmount_(headIn.getDouble("InitAmount_"));
        entity.setAddress_(headIn.getString("Address_"));
        entity.setRemark_(remark);
        entity.setERPCode_(headIn.getString("ERPCode_"));
        entity.setDepute_(headIn.getBoolean("Depute_"));
        entity.setSupType_(headIn.getInt("SupType_"));
        // Optional fields are set only when the input has a value, so absent ones keep the
        // entity's defaults.
        if (headIn.hasValue("Longitude_"))
            entity.setLongitude_(headIn.getString("Longitude_"));
        if (headIn.hasValue("Latitude_"))
            entity.setLatitude_(headIn.getString("Latitude_"));
        // AllowCreatePart_ is false unless the input says otherwise.
        if (headIn.hasValue("AllowCreatePart_"))
            entity.setAllowCreatePart_(headIn.getBoolean("AllowCreatePart_")); //是否允许创建料品
        else
            entity.setAllowCreatePart_(false);
        if (headIn.hasValue("TaxType_"))
            entity.setTaxType_(headIn.getInt("TaxType_"));
        if (headIn.hasValue("TaxRate_"))
            entity.setTaxRate_(headIn.getDouble("TaxRate_"));
        entity.setObjType_(objType);
        // Without Currency_ the injected CurrencyRate supplies the default currency.
        if (headIn.hasValue("Currency_"))
            entity.setCurrency_(headIn.getString("Currency_"));
        else
            entity.setCurrency_(currencyRate.DefaultCurrency());
        // PYCode_ is always derived from the short name and is never taken from the input.
        entity.setPYCode_(PyIme.GetShortCode(entity.getShortName_()));
        // An empty full name falls back to the short name, so Name_ always holds some text.
        if ("".equals(entity.getName_()))
            entity.setName_(entity.getShortName_());
        // Discount_ defaults to 1.0 when the input has no value for it.
        if (headIn.hasValue("Discount_"))
            entity.setDiscount_(headIn.getDouble("Discount_"));
        else
            entity.setDiscount_(1.0);
        if (headIn.hasValue("CWCode_"))
            entity.setCWCode_(headIn.getString("CWCode_"));
        entity.setDisable_(false);
        // Accredit_ 3 is the same value that the other creation paths in this class write.
        entity.setAccredit_(3);
        if (headIn.hasValue("PayClass_"))
            entity.setPayClass_(headIn.getString("PayClass_"));
        if (headIn.hasValue("PayDays_"))
            entity.setPayDays_(headIn.getInt("PayDays_"));
        if (headIn.hasValue("ApDay_"))
            entity.setApDay_(headIn.getInt("ApDay_"));
        entity.setVineCorp_(vineCorp);
        entity.setFinal_(fnlCompetence);

        // Any plugin that returns false stops the method before the insert and makes it return
        // false. dataOut is passed in so the plugin can explain why.
        List<TAppSupInfo_AppendImpl> pluginsList = PluginsFactory.getPluginsList(this, TAppSupInfo_AppendImpl.class);
        for (TAppSupInfo_AppendImpl plugin : pluginsList) {
            if (!plugin.Append_verifyPost(this, headIn, dataOut(), entity))
                return false;
        }

        // The new supplier row is saved here. The steps below rely on the generated UID_ and on
        // query.current().
        query.post(entity);

        // 新增财务对象
        FinanceServices.SvrAccountingObj.append.callLocal(this,
                DataRow.of("code_", supCode, "name_", entity.getName_(), "obj_type_", AccountingObjEntity.ObjTypeEnum.供应商));

        // 保存dept
        if (entity.getDepute_()) {
            PdmTools.saveDept(this, entity.getCode_(), entity.getShortName_());
        }

        // 期初
        double initAmount = entity.getInitAmount_();
        // A zero opening amount creates no opening-balance row.
        if (initAmount != 0)
            SaveInitAmount(supCode, initAmount);

        // 更新企业联讯录
        String contact = entity.getContact_().orElse("");
        String mobile = entity.getMobile_();
        // The address book is updated only when the mobile is exactly 11 digits and a contact is
        // given. A 10-digit number or one that contains a dash is skipped.
        if (mobile.length() == 11 && Utils.isNumeric(mobile) && !"".equals(contact)) {
            EnterpriseAddressBook eab = new EnterpriseAddressBook(SourceType.supInfo, entity.getUID_());
            eab.setAddress(entity.getAddress_())
                    .setCorpCode(vineCorp)
                    .setCorpName(entity.getName_())
                    .setContact(contact)
                    .setPhone(mobile)
                    .save(this);
        }

        // 返回主键
        dataOut().head().setValue("Code_", supCode);
        dataOut().head().setValue("UID_", entity.getUID_());
        // NetSupCode_ is written back into the input head, so the plugins' Append_afterOpen and
        // the ERP upload, which receives dataIn(), both see the new code.
        headIn.setValue("NetSupCode_", supCode);

        for (TAppSupInfo_AppendImpl item : pluginsList) {
            item.Append_afterOpen(this, headIn);
        }

        // 同步供应商信息到ERP
        if (!headIn.exists("SyncERPToVine")) {
            DataSet dataSet = new DataSet();
            dataSet.head().copyValues(query.current());
            new SyncERP(this).upload(dataIn(), "SupCode", dataSet);
        }
        return true;
    }

    /**
     * Creates, or finds, the local supplier for an upstream account set, using that set's own
     * company data. It then writes this corp's customer code back into the upstream customer
     * record, and the insert is committed only after that remote update reports success.
     */
    @Description("新增供应商资料（客户接入申请）")
    @DataValidates({
            @DataValidate(value = "SupCorpNo_", name = "供应商帐套"),
            @DataValidate(value = "CusCode_", name = "客户代码"),
    })
    public DataSet AppendByCusApply(IHandle handle, DataRow headIn) throws SupNotFindException, DataException, ServiceExecuteException, CorpNotFindException {
        String supCorpNo = headIn.getString("SupCorpNo_");
        DataValidateException.stopRun("上游供应商帐套不允许为空", "".equals(supCorpNo));

        // If a supplier is already linked to this upstream account set, its code is returned and
        // nothing else happens, so repeated calls return the same code.
        EntityOne<SupInfoEntity> cdsTmp1 = EntityOne.open(handle, SupInfoEntity.class, where -> where.eq("VineCorp_", supCorpNo));
        if (cdsTmp1.isPresent())
            return new DataSet().append().setValue("Code_", cdsTmp1.get().getCode_()).setState(1);

        // The upstream account set must be known to OurInfoList. Otherwise CorpNotFindException is
        // thrown before any write.
        OurInfoEntity ourInfo = OurInfoList.get(supCorpNo).orElseThrow(() -> new CorpNotFindException(supCorpNo));
        final String shortName = ourInfo.getShortName_();
        // The upstream short name must not already be used by a local supplier, because it becomes
        // the new supplier's short name.
        EntityOne.open(handle, SupInfoEntity.class, where -> where.eq("ShortName_", shortName)).isPresentThrow(() -> new DataQueryException("供应商简称 %s 已经存在, 不允许重复!", shortName));
        // The supplier code is generated before the transaction opens.
        final String supCode = ScmTools.createCustomerNo(handle, "S");
        try (Transaction tx = new Transaction(handle)) {
            // cdsTmp1 is known to be empty at this point, so orElseInsert adds the new row with
            // values copied from the upstream company.
            cdsTmp1.orElseInsert(item -> {
                item.setCorpNo_(handle.getCorpNo());
                item.setCode_(supCode);
                item.setShortName_(shortName);
                item.setName_(ourInfo.getName_());
                item.setCurrency_(ourInfo.getCurrency_());
                item.setInitAmount_(0D);
                item.setContact_(ourInfo.getContact_());
                item.setAddress_(ourInfo.getAddress_());
                item.setTel1_(ourInfo.getTel_());
                // The upstream company's Tel_ fills both Tel1_ and Mobile_.
                item.setMobile_(ourInfo.getTel_());
                // SalesCode_ is the current corp number followed by "01".
                item.setSalesCode_(handle.getCorpNo() + "01");
                item.setInVine_(false); //没有接入协力圈
                item.setDepute_(false); //部门未启用
                item.setObjType_("1002"); //默认未分类
                item.setPYCode_(PyIme.GetShortCode(ourInfo.getShortName_()));
                item.setPayType_(1);
                item.setAllowCreatePart_(false);
                item.setVineCorp_(supCorpNo);
                item.setDisable_(false);
                item.setGetLastUP_(false);
                item.setAccredit_(3);
            });

            // 反写 供应商代码 到上游帐套的客户资料中
            CrmServices.ApiCusInfo.updateByCusCode
                    .callRemote(new RemoteToken(handle, supCorpNo),
                            DataRow.of("DownCusCode_", headIn.getString("CusCode_"), "CusCorpNo_", handle.getCorpNo()))
                    .isOkElseThrow();
            tx.commit();
        }
        return new DataSet().append().setValue("Code_", supCode).setState(1);
    }

    /**
     * Loads an existing supplier by Code_ and overwrites its fields from the input. It handles
     * Depute_ and short-name changes, saves the row, and then updates the opening balance, the
     * accounting object name and the address book, uploads to ERP and runs the plugin hooks.
     */
    public boolean Modify() throws SupNotFindException, ServiceExecuteException, DataException, WorkingException {
        DataRow headIn = dataIn().head();
        String supCode = headIn.getString("Code_");
        String erpCode = headIn.getString("ERPCode_");
        EntityUtils.validateEntityFieldLength(SupInfoEntity.class, "ERPCode_", erpCode.length());
        String remark = headIn.getString("Remark_");
        EntityUtils.validateEntityFieldLength(SupInfoEntity.class, "Remark_", remark.length());

        DataValidateException.stopRun("供应商联系地址目前只支持200个字符，请勿超出长度！", headIn.getString("Address_").length() > 200);

        // A missing supplier raises SupNotFindException before any field is changed.
        EntityOne<SupInfoEntity> cdsTmp1 = EntityOne.open(this, SupInfoEntity.class, supCode).isEmptyThrow(() -> new SupNotFindException(supCode));
        SupInfoEntity entity = cdsTmp1.get();
        // The fields set here take the input's value even when the field is absent from the input.
        // The fields further down that are guarded by hasValue keep their stored value instead.
        entity.setName_(headIn.getString("Name_"));
        entity.setCurrency_(headIn.getString("Currency_"));
        entity.setContact_(headIn.getString("Contact_"));
        entity.setMobile_(headIn.getString("Mobile_"));
        entity.setTel1_(headIn.getString("Tel1_"));
        entity.setFax_(headIn.getString("Fax_"));
        entity.setEmail_(headIn.getString("Email_"));
        entity.setSalesCode_(headIn.getString("SalesCode_"));
        entity.setPayType_(headIn.getInt("PayType_"));
        entity.setGetLastUP_(headIn.getBoolean("GetLastUP_"));
        entity.setAddress_(headIn.getString("Address_"));
        entity.setAllowCreatePart_(headIn.getBoolean("AllowCreatePart_"));
        entity.setRemark_(remark);
        entity.setERPCode_(erpCode);
        entity.setSupType_(headIn.getInt("SupType_"));
        if (headIn.hasValue("Longitude_"))
            entity.setLongitude_(headIn.getString("Longitude_"));
        if (headIn.hasValue("Latitude_"))
            entity.setLatitude_(headIn.getString("Latitude_"));
        if (headIn.hasValue("CWCode_"))
            entity.setCWCode_(headIn.getString("CWCode_"));
        // Depute_ is handled only when the input has a value for it. Going from true to false
        // deletes the department record and clears CWCode_. A true value saves the department
        // record whatever the old flag was.
        if (headIn.hasValue("Depute_")) {
            if (!headIn.getBoolean("Depute_")) {
                if (entity.getDepute_()) { //删除Dept中的数据
                    EntityOne.open(this, DeptEntity.class, entity.getCode_()).delete();
                    entity.setCWCode_(""); //清空 CWCode_
                }
            } else
                PdmTools.saveDept(this, entity.getCode_(), entity.getShortName_()); //插入dept数据
            entity.setDepute_(headIn.getBoolean("Depute_"));
        }

        // 修改供应商的简称
        String shortName = headIn.getString("ShortName_");

        // Plugins are loaded before the short-name check because they add their own conditions to
        // that query.
        List<TAppSupInfo_ModifyImpl> pluginsList = PluginsFactory.getPluginsList(this, TAppSupInfo_ModifyImpl.class);
        String oldShortName = entity.getShortName_();
        // The old short name is put into the input head so that modify_afterPost can compare it
        // with the new one.
        headIn.setValue("OldShortName_", oldShortName);
        // The duplicate check and the PYCode_ refresh run only when the short name actually
        // changes. Saving the same name again does not check it.
        if (!shortName.equals(oldShortName)) {
            // 判断同名的供应商是否在档
            EntityOne.open(this, SupInfoEntity.class, where -> {
                where.eq("ShortName_", Utils.safeString(shortName));
                for (TAppSupInfo_ModifyImpl item : pluginsList) {
                    item.modify_verifyShortName(this, where, entity);
                }
            }).isPresentThrow(() -> new DataQueryException(String.format("供应商简称 %s 已经存在, 不允许重复!", shortName)));
            entity.setShortName_(shortName);
            entity.setPYCode_(PyIme.GetShortCode(shortName));
        }

        if (headIn.hasValue("TaxType_"))
            entity.setTaxType_(headIn.getInt("TaxType_"));
        if (headIn.hasValue("TaxRate_"))
            entity.setTaxRate_(headIn.getDouble("TaxRate_"));
        // These four fields are always overwritten, with no hasValue guard.
        entity.setReportRemark_(headIn.getString("ReportRemark_"));
        entity.setSupAccountBank_(headIn.getString("SupAccountBank_"));
        entity.setSupAccountNo_(headIn.getString("SupAccountNo_"));
        entity.setApDay_(headIn.getInt("ApDay_"));
        if (headIn.hasValue("PayClass_"))
            entity.setPayClass_(headIn.getString("PayClass_"));
        if (headIn.hasValue("PayDays_"))
            entity.setPayDays_(headIn.getInt("PayDays_"));

        // 期初
        boolean changeInit = false;
        double oldInit = entity.getInitAmount_();
        double newInit = headIn.getDouble("InitAmount_");
        // Changes below one cent are ignored. Going from 100.00 to 100.004 changes nothing, while
        // going to 100.02 marks the opening balance as changed.
        if (Math.abs(oldInit - newInit) >= 0.01) {
            entity.setInitAmount_(headIn.getDouble("InitAmount_"));
            changeInit = true;
        }
        if (headIn.exists("Discount_"))
            entity.setDiscount_(headIn.getDouble("Discount_"));
        String vineCorp = headIn.getString("VineCorp_");
        // An empty VineCorp_ leaves the stored link alone. A non-empty one must not belong to any
        // other supplier; this supplier's own code is excluded from the check.
        if (!"".equals(vineCorp)) {
            EntityOne.open(this, SupInfoEntity.class, where -> where.eq("VineCorp_", vineCorp).neq("Code_", supCode))
                    .isPresentThrow(() -> new DataQueryException("该企业编号已被使用，请勿重复使用！"));
            entity.setVineCorp_(vineCorp);
        }
        cdsTmp1.post(entity);
        // The opening-balance row is updated only after the supplier row has been saved.
        if (changeInit)
            SaveInitAmount(supCode, headIn.getDouble("InitAmount_"));

        // 更新财务对象名称
        if (!Utils.isEmpty(entity.getObjCode_())) {
            EntityOne<AccountingObjEntity> accObj = EntityOne.open(this, AccountingObjEntity.class, entity.getObjCode_());
            if (!accObj.isEmpty())
                accObj.update(item -> item.setName_(headIn.getString("Name_")));
        }
        // 更新企业联讯录
        String contact = entity.getContact_().orElse("");
        String mobile = entity.getMobile_();
        if (mobile.length() == 11 && Utils.isNumeric(mobile) && !"".equals(contact)) {
            EnterpriseAddressBook eab = new EnterpriseAddressBook(SourceType.supInfo, entity.getUID_());
            eab.setCorpCode(entity.getVineCorp_())
                    .setCorpName(entity.getName_())
                    .setAddress(entity.getAddress_())
                    .setPhone(mobile)
                    .setContact(contact)
                    .save(this);
        }
        // 同步供应商信息到ERP
        if (!headIn.exists("SyncERPToVine")) {
            DataSet dataSet = new DataSet();
            dataSet.head().copyValues(cdsTmp1.current());
            new SyncERP(this).upload(dataIn(), "SupCode", dataSet);
        }
        // Plugins run last, after the save and the ERP upload, and they can see OldShortName_ in
        // the input head.
        for (TAppSupInfo_ModifyImpl item : pluginsList) {
            item.modify_afterPost(this, headIn);
        }

        return true;
    }

    /**
     * Thin wrapper that returns GetAccCodeBySup's result as accCode in the output head.
     */
    @Description("根据供应商代码取得相应的会计科目")
    public DataSet getAccCode(IHandle handle, DataSet dataIn) throws SupNotFindException, DataValidateException {
        String accCode = GetAccCodeBySup(dataIn.head().getString("supCode"));
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("accCode", accCode);
        return dataOut.setState(1);
    }

    // 根据供应商代码取得相应的会计科目
    private String GetAccCodeBySup(String supCode) throws SupNotFindException, DataValidateException {
        // Finds the payables account for a supplier, creating a sub-account when needed. It starts
        // from the supplier's AccCode_, or from the payables root account when AccCode_ is empty.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'", "supinfo", this.getCorpNo(), Utils.safeString(supCode));
        cdsTmp.open();
        if (cdsTmp.eof())
            throw new SupNotFindException(supCode);
        TAppAccType2 app = Application.getBean(this, TAppAccType2.class);
        String accCode1 = AccBaseFactory.get(this).ACC_2100_ROOT();
        if (!Utils.isEmpty(cdsTmp.getString("AccCode_")))   //AccCode_是供应商维护的科目
            accCode1 = cdsTmp.getString("AccCode_");

        // accCode1为应付帐款根科目或者 AccCode_
        EntityOne<Acctype2Entity> accEntity = EntityOne.open(this, Acctype2Entity.class, accCode1);
        // The candidate account is used as is when it exists and is either assist-controlled or
        // gives at least one row from getAccMaximum.
        if (accEntity.get() != null && (accEntity.get().getAssistControl_() ||
                !app.getAccMaximum(this, DataRow.of("AccCode_", accCode1)).eof())) {
            return accCode1;
        }

        // 只要accEntity为空,则一定走下方源码创建
        String result;
        // A stored AccCode_ that still points to an existing account is returned even though the
        // test above failed.
        if (!Utils.isEmpty(cdsTmp.getString("AccCode_")) && !accEntity.isEmpty())
            result = cdsTmp.getString("AccCode_");
        else {
            // 当供应商没有维护会计科目时,系统应自动生成一个会计科目
            String accName = String.format("应付帐款-%s(%s)", Utils.trim(cdsTmp.getString("ShortName_")), supCode);
            String accCode = app.AppendItem(AccBaseFactory.get(this).ACC_2100_ROOT(), accName, supCode, true);
            result = accCode;
            cdsTmp.edit();
            cdsTmp.setValue("AccCode_", accCode);
            cdsTmp.post();
        }
        return result;
    }

    @Description("根据供应商代码取得相应的对象代码")
    public DataSet getObjCode(IHandle handle, DataSet dataIn) throws SupNotFindException {
        DataSet dataOut = new DataSet();
        String supCode = dataIn.head().getString("supCode");

        // Reads the supplier row to return its ObjCode_. An unknown code raises
        // SupNotFindException, and an empty ObjCode_ comes back as is.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'",
                "supinfo", this.getCorpNo(), Utils.safeString(supCode));
        cdsTmp.open();
        if (cdsTmp.eof())
            throw new SupNotFindException(supCode);
        String objCode = cdsTmp.getString("ObjCode_");

        dataOut.head().setValue("objCode", objCode);

        return dataOut.setState(1);
    }

    /**
     * Keeps one opening payable row per supplier, keyed by the opening year-month of the account
     * set and the supplier code.
     */
    private void SaveInitAmount(String supCode, double initAmount) throws SupNotFindException, WorkingException, DataValidateException {
        // 只要是为0，直接返回
        if (initAmount == 0) {
            return;
        }

        String initYM = AccInitYearMonth.getYearMonth(this);
        EntityOne<AcCpInitEntity> entityOne = EntityOne.open(this, AcCpInitEntity.class, initYM, supCode);
        if (entityOne.isPresent()) {
            AcCpInitEntity entity = entityOne.get();
            // 没有变化什么也不做
            if (entity.getAmount_() == initAmount) {
                return;
            }
            // 已生效以后就不能够变更
            if (entity.getFinal_()) {
                throw new DataValidateException(String.format("供应商 %s 的期初应付帐款已经生效，不允许变更！", supCode));
            }
            entityOne.update(item -> item.setAmount_(initAmount));
        } else {
            // Without an existing row a new one is inserted, not final, with a fixed remark that
            // marks it as entered from supplier data.
            entityOne.orElseInsert(item -> {
                item.setYm_(initYM);
                item.setSup_code_(supCode);
                item.setAmount_(initAmount);
                item.setFinal_(false);
                item.setRemark_("供应商基本资料录入");
            });
        }
    }

    /**
     * Moves every supplier listed in the input rows to the category named in the head, and then
     * writes one history entry. All of it runs inside one transaction that is committed at the
     * end.
     */
    public boolean UpdateObjType() throws SupNotFindException, DataValidateException {
        try (Transaction tx = new Transaction(this)) {
            DataSet dataIn = dataIn();
            String objType = dataIn.head().getString("ObjType_");
            if ("".equals(objType))
                throw new DataValidateException("对象分类代码不允许为空！");
            // 只能移动到采购之下
            if (!Utils.copy(objType, 1, "1002".length()).equals("1002"))
                throw new DataValidateException("不能接受的对象分类代码！");
            DataValidateException.stopRun("请先勾选需要移动分类的供应商！", dataIn.size() == 0);
            StringBuilder supCodes = new StringBuilder();
            dataIn.first();
            while (dataIn.fetch()) {
                String supCode = dataIn.getString("Code_");
                // Every listed code must exist. An unknown code throws before the history entry
                // and the commit.
                EntityOne.open(this, SupInfoEntity.class, supCode).isEmptyThrow(() -> new SupNotFindException(supCode))
                        .update(item -> item.setObjType_(objType));
                // Codes are collected with a trailing comma, and the comma is cut off when the
                // message is built. The empty-input check above guarantees at least one code.
                supCodes.append(supCode).append(",");
            }

            // When the category has no name, the raw code is shown in the history text instead.
            String objectName = EntityQuery.findOne(this, ObjectTypeEntity.class, objType).map(ObjectTypeEntity::getName_).orElse(objType);
            String str = String.format("%s 将供应商 %s 进行了移动分类，移动至 %s 下。",
                    this.getSession().getUserName(),
                    supCodes.substring(0, supCodes.length() - 1),
                    objectName);
            HistoryLevel.Year1.append(this, str);
            tx.commit();
            return true;
        }
    }

    // 供应商停/启用，更新后同步至ERP
    public boolean update_SupInfo_Disable() throws DataQueryException {
        // Sets the NewDisable flag on the suppliers listed in the input. For each changed supplier
        // it writes history, sets the linked accounting objects' status, runs the plugins, and, if
        // any supplier was found, uploads every input row to ERP and commits.
        try (Transaction tx = new Transaction(this)) {
            StringBuffer supCodes = new StringBuffer();
            dataIn().first();
            while (dataIn().fetch()) {
                // Builds a quoted IN list, so input codes A and B become 'A','B'.
                if ("".equals(supCodes.toString()))
                    supCodes.append(String.format("'%s'", Utils.safeString(dataIn().getString("Code_"))));
                else
                    supCodes.append(String.format(",'%s'", Utils.safeString(dataIn().getString("Code_"))));
            }
            MysqlQuery cdsSup = new MysqlQuery(this);
            cdsSup.add("select * from %s where CorpNo_='%s' and Code_ in(%s)",
                    "supinfo", this.getCorpNo(), supCodes);
            cdsSup.open();
            // result is false when none of the codes matched. In that case no upload and no commit
            // take place.
            boolean result = !cdsSup.eof();
            List<String> objCodeList = new ArrayList<>();
            boolean newDisable = dataIn().head().getBoolean("NewDisable"); //true为停用，false为启用
            while (cdsSup.fetch()) {
                String code = cdsSup.getString("Code_");
                // A row is changed only if its Disable_ differs from the target. The first row
                // already at the target sets a message and ends the loop, so rows after it are not
                // processed.
                if (newDisable != cdsSup.getBoolean("Disable_")) {
                    // The supplier's ERPCode_ is copied into the matching input row, because the
                    // input rows are what gets uploaded to ERP later.
                    if (dataIn().locate("Code_", code)) {
                        dataIn().setValue("ERPCode_", cdsSup.getString("ERPCode_"));
                    }
                    cdsSup.edit();
                    cdsSup.setValue("Disable_", newDisable);
                    cdsSup.setValue("UpdateUser_", this.getUserCode());
                    cdsSup.setValue("UpdateDate_", new Datetime());
                    cdsSup.post();

                    // 存入履历
                    String tempStr = "停用了供应商";
                    // The iif picks the stop wording when disabling and the re-enable wording
                    // otherwise, and the code and short name are then appended.
                    tempStr = Utils.iif(newDisable, tempStr, "重新启用供应商");
                    tempStr = String.format(tempStr + "%s-%s", cdsSup.getString("Code_"), cdsSup.getString("ShortName_"));
                    HistoryLevel.Year1.append(this, tempStr);
                    objCodeList.add(cdsSup.getString("ObjCode_"));
                } else {
                    setMessage(String.format("供应商%s已经被其他人执行更新，请确认！", cdsSup.getString("Code_")));
                    break;
                }
            }
            // All collected accounting objects are updated in one statement, set to stopped or in
            // use to match the new supplier state.
            if (!Utils.isEmpty(objCodeList)) {
                EntityMany.open(this, AccountingObjEntity.class, where -> where.in("code_", objCodeList))
                        .updateAll(item -> item.setUsed_(newDisable ? AccountingObjEntity.ObjUsedEnum.已停用 : AccountingObjEntity.ObjUsedEnum.使用中));
            }

            for (TAppSupInfo_update_SupInfo_DisableImpl item : PluginsFactory.getPluginsList(this,
                    TAppSupInfo_update_SupInfo_DisableImpl.class)) {
                item.update_SupInfo_Disable_afterOpen(this, dataIn(), dataOut());
            }

            if (result) {
                dataIn().first();
                while (dataIn().fetch()) {
                    DataSet dataSet = new DataSet();
                    dataSet.head().copyValues(dataIn().current());
                    dataSet.head().setValue("SupInfoUsed", true);
                    // One upload per input row, each marked SupInfoUsed so the ERP side can tell
                    // it apart from an ordinary data change.
                    new SyncERP(this).upload(dataIn(), "SupCode", dataSet); // 向 ERP 同步供应商信息
                }
                tx.commit();
            }
            return result;
        }
    }

    /**
     * 取得期间内有过采购的供应商
     */
    public boolean Get_SupInfo() {
        // Lists suppliers that have at least one final AB, AA or BG document in TranA2H within the
        // date range, ordered by code.
        String fromDate = dataIn().head().getFastDate("TBDate_From").getDate();
        String toDate = dataIn().head().getFastDate("TBDate_To").getDate();

        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s", "supinfo");
        cdsTmp.add("where CorpNo_='%s' and exists(select * from %s", this.getCorpNo(), "TranA2H");
        cdsTmp.add("where TB_ in('AB','AA','BG') and TBDate_ between '%s' and '%s' and Final_=1",
                fromDate, toDate);
        cdsTmp.add("and CorpNo_='%s' and SupInfo.Code_=SupCode_)", this.getCorpNo());
        cdsTmp.add("order by Code_");
        cdsTmp.open();
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    // 根据供应商ERP代码，取得对应的供应商简称
    public boolean Get_ShortName() {
        // Looks up the short name by ERP code. When no supplier matches, an empty short name is
        // returned and the call still succeeds.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select ShortName_ from %s where CorpNo_='%s' and ERPCode_='%s'",
                "supinfo", this.getCorpNo(), Utils.safeString(dataIn().head().getString("ERPCode_")));
        cdsTmp.open();
        dataOut().head().setValue("ShortName_", cdsTmp.eof() ? "" : cdsTmp.getString("ShortName_"));
        return true;
    }

    // 根据供应商代码停用供应商
    public boolean Stop_SupInfo() {
        // Disables a single supplier by code, whatever its current state. Unlike
        // update_SupInfo_Disable it neither touches accounting objects nor uploads to ERP.
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select * from %s where CorpNo_='%s' and Code_='%s'",
                "supinfo", this.getCorpNo(), Utils.safeString(dataIn().head().getString("Code_")));
        cdsTmp.open();
        if (cdsTmp.eof()) {
            return fail(String.format("供应商代码 %s 没有找到！",
                    dataIn().head().getString("Code_")));
        }

        cdsTmp.edit();
        cdsTmp.setValue("Disable_", true);
        cdsTmp.post();

        // The updated row is returned in the output head, and the history text uses its short
        // name.
        dataOut().head().copyValues(cdsTmp.current());

        // 存入履历
        String tempStr = String.format("停用了供应商 %s-%s", dataIn().head().getString("Code_"), cdsTmp.getString("ShortName_"));
        HistoryLevel.Year1.append(this, tempStr);
        return true;
    }

    // 查询付款资料
    public boolean Search_PaymentInfo() throws DataValidateException {
        // The input Code_ is used as the CorpNo_ filter on scmbank, and only rows marked
        // ShareInfo_=1 are returned. When there are none, the call fails with a message.
        String bankCode = dataIn().head().getString("Code_");
        if ("".equals(bankCode))
            throw new DataValidateException("银行账户代码不允许为空！");
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("Select * from %s where CorpNo_='%s' and ShareInfo_=1", "scmbank", Utils.safeString(bankCode));
        cdsTmp.open();
        if (cdsTmp.eof())
            return fail("对不起，对方没有登记或开放查询付款帐号资料！");
        dataOut().appendDataSet(cdsTmp);
        return true;
    }

    // 协力商搜索资料
    public boolean DownLoadSingle_1() throws DataException {
        // Returns one supplier row in the output head. An empty code or an unknown supplier raises
        // an exception instead of returning an empty result.
        String code = dataIn().head().getString("Code_");
        if ("".equals(code)) {
            throw new DataValidateException("供应商代码不允许为空，请确认！");
        }
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", getCorpNo());
        f.byField("Code_", code);
        f.add("select * from %s", "supinfo");
        MysqlQuery cdsTmp = f.open();
        if (cdsTmp.eof()) {
            throw new DataQueryException("该供应商基本信息未找到，请确认！");
        }
        dataOut().head().copyValues(cdsTmp.current());
        return true;
    }

    // 协力商批量新增
    public boolean AppendSupInfoByCusVineCorp() throws DataException, ServiceExecuteException, CorpNotFindException {
        // Handles each input row on its own. An upstream account set that is already linked adds
        // its existing supplier row to the output. Otherwise a new supplier is created from that
        // company's data and added to the output. Unlike AppendByCusApply, SalesCode_ is the
        // current user code and nothing is written back upstream.
        DataSet dataIn = dataIn();
        dataIn.first();
        while (dataIn.fetch()) {
            String supCorpNo = dataIn.getString("SupCode_");
            DataValidateException.stopRun("上游供应商帐套不允许为空", "".equals(supCorpNo));

            EntityOne<SupInfoEntity> cdsTmp1 = EntityOne.open(this, SupInfoEntity.class, where -> where.eq("VineCorp_", supCorpNo));
            if (cdsTmp1.isPresent()) {
                dataOut().appendDataSet(cdsTmp1.dataSet());
                continue;
            }

            OurInfoEntity ourInfo = OurInfoList.get(supCorpNo).orElseThrow(() -> new CorpNotFindException(supCorpNo));
            final String shortName = ourInfo.getShortName_();
            // A clash with the upstream short name throws for that row and stops the whole loop.
            EntityOne.open(this, SupInfoEntity.class, where -> where.eq("ShortName_", shortName)).isPresentThrow(() -> new DataQueryException("供应商简称 %s 已经存在, 不允许重复!", shortName));

            final String supCode = ScmTools.createCustomerNo(this, "S");
            cdsTmp1.orElseInsert(item -> {
                item.setCorpNo_(getCorpNo());
                item.setCode_(supCode);
                item.setShortName_(ourInfo.getShortName_());
                item.setName_(ourInfo.getName_());
                item.setCurrency_(ourInfo.getCurrency_());
                item.setInitAmount_(0D);
                item.setContact_(ourInfo.getContact_());
                item.setAddress_(ourInfo.getAddress_());
                item.setTel1_(ourInfo.getTel_());
                item.setMobile_(ourInfo.getTel_());
                item.setSalesCode_(this.getUserCode());
                item.setInVine_(false); //没有接入协力圈
                item.setDepute_(false); //部门未启用
                item.setObjType_("1002"); //默认未分类
                item.setPYCode_(PyIme.GetShortCode(ourInfo.getShortName_()));
                item.setPayType_(1);
                item.setAllowCreatePart_(false);
                item.setVineCorp_(supCorpNo);
                item.setDisable_(false);
                item.setGetLastUP_(false);
                item.setAccredit_(3);
            });

            dataOut().appendDataSet(cdsTmp1.dataSet());
        }
        return true;
    }

    // 获得进出货信息
    public boolean getPurInfo() throws DataValidateException {
        // Totals purchase activity for one supplier over a date range, counting only documents
        // with Status_=1.
        DataRow headIn = this.dataIn().head();
        String supCode = headIn.getString("SupCode_");
        DataValidateException.stopRun("供应商代码不允许为空！", "", supCode);

        BuildQuery f = new BuildQuery(this);
        f.add("select sum(TInNum_) as TInNum_,");
        f.add("sum(TOutNum_) as TOutNum_,");
        f.add("sum(TInOriAmount_) as TInOriAmount_,");
        f.add("sum(TOutOriAmount_) as TOutOriAmount_");
        f.add("from (");
        // The inner query groups by document, but it counts joined body rows. So one AB document
        // with three lines and one BG document with two lines give TInNum_ 3 and TOutNum_ 2, and
        // the OriAmount_ sums are added up the same way.
        f.add("select sum(case when h.TB_ in('AB','AA') then 1 else 0 end) as TInNum_,");
        f.add("sum(case when h.TB_='BG' then 1 else 0 end) as TOutNum_,");
        f.add("sum(case when h.TB_ in('AB','AA') then b.OriAmount_ else 0 end) as TInOriAmount_,");
        f.add("sum(case when h.TB_='BG' then b.OriAmount_ else 0 end) as TOutOriAmount_");
        f.add("from %s h", "TranA2H");
        f.add("inner join %s b on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_", "TranA2B");
        f.add("where h.CorpNo_='%s'", getCorpNo());
        f.add("and h.TBDate_ between '%s' and '%s'", Utils.safeString(headIn.getString("TBDate_From")),
                Utils.safeString(headIn.getString("TBDate_To")));
        f.add("and h.TB_ in('AB', 'AA', 'BG')");
        f.add("and h.SupCode_='%s' and h.Status_=1", Utils.safeString(supCode));
        // The outer select adds up the per-document results, so the output is a single total row.
        f.add("group by h.TBNo_");
        f.add(")t");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    // 协力商-验证供应商
    public boolean validateSup() throws ServiceExecuteException, DataQueryException, CorpNotFindException {
        // Finds the local supplier linked to the given upstream account set, or creates one, and
        // returns its short name, code and readme_ text.
        DataRow headIn = dataIn().head();
        String supCorpNo = headIn.getString("SupCorpNo_"); //上游供应商帐套
        if ("".equals(supCorpNo)) {
            return fail("调用错误，供应商帐套不允许为空！");
        }
        BuildQuery f1 = new BuildQuery(this);
        f1.setMaximum(1);
        f1.byField("CorpNo_", this.getCorpNo());
        f1.byField("VineCorp_", supCorpNo);
        f1.add("select * from %s", "supinfo");
        MysqlQuery cdsTmp1 = f1.open();

        DataRow headOut = dataOut().head();
        // An existing link is returned at once, with readme_ read from the Mongo profile of the
        // upstream account set.
        if (!cdsTmp1.eof()) {
            headOut.setValue("ShortName_", cdsTmp1.getString("ShortName_"));
            headOut.setValue("SupCode_", cdsTmp1.getString("Code_"));
            headOut.setValue("readme_", getMongoBookInfo(supCorpNo).getString("readme_"));
            return true;
        }

        // 供应商不在档时自动建立
        try (Transaction tx = new Transaction(this)) {
            OurInfoEntity ourinfo = OurInfoList.get(supCorpNo).orElseThrow(() -> new CorpNotFindException(supCorpNo));
            cdsTmp1.append();
            cdsTmp1.setValue("CorpNo_", this.getCorpNo());
            // The code is generated before the short-name check. If the check fails, the exception
            // leaves the method before commit.
            cdsTmp1.setValue("Code_", ScmTools.createCustomerNo(this, "S"));

            // 判断同名的供应商是否在档
            String shortName = ourinfo.getShortName_();
            EntityOne.open(this, SupInfoEntity.class, where -> where.eq("ShortName_", shortName))
                    .isPresentThrow(() -> new DataQueryException("供应商简称 %s 已经存在, 不允许重复!", shortName));

            cdsTmp1.setValue("ShortName_", shortName);
            cdsTmp1.setValue("Name_", ourinfo.getName_());
            cdsTmp1.setValue("ObjType_", "1002"); // 未分类
            cdsTmp1.setValue("PYCode_", PyIme.GetShortCode(cdsTmp1.getString("ShortName_")));
            cdsTmp1.setValue("Discount_", 1.0); //折扣
            cdsTmp1.setValue("Contact_", ourinfo.getContact_());
            cdsTmp1.setValue("Tel1_", ourinfo.getTel_());
            cdsTmp1.setValue("Email_", ourinfo.getCorpMailbox_());
            cdsTmp1.setValue("Fax_", ourinfo.getFax_());
            cdsTmp1.setValue("Address_", ourinfo.getAddress_());
            cdsTmp1.setValue("VineCorp_", supCorpNo);
            // This path fixes the currency to CNY and PayType_ to 0, while the other creation
            // paths copy the currency or use PayType_ 1.
            cdsTmp1.setValue("Currency_", "CNY");
            cdsTmp1.setValue("InitAmount_", 0.0);
            cdsTmp1.setValue("AllowCreatePart_", false);
            cdsTmp1.setValue("Disable_", false);
            cdsTmp1.setValue("InVine_", false);
            cdsTmp1.setValue("Depute_", false);
            cdsTmp1.setValue("GetLastUP_", false);
            cdsTmp1.setValue("PayType_", 0);
            cdsTmp1.setValue("Accredit_", 3);
            cdsTmp1.setValue("Remark_", "在线采购作业时系统自动建立");
            cdsTmp1.setValue("AppDate_", new Datetime());
            cdsTmp1.setValue("AppUser_", this.getUserCode());
            cdsTmp1.setValue("UpdateUser_", this.getUserCode());
            cdsTmp1.setValue("UpdateDate_", new Datetime());
            cdsTmp1.setValue("UpdateKey_", Utils.newGuid());
            cdsTmp1.post();
            tx.commit();
            headOut.setValue("ShortName_", ourinfo.getShortName_());
            headOut.setValue("SupCode_", cdsTmp1.getString("Code_"));
            headOut.setValue("readme_", getMongoBookInfo(supCorpNo).getString("readme_"));
            return true;
        }
    }

    // 获取供应商基本数据
    public boolean getSupInfo() {
        // Copies the supplier row into the output head. An unknown code leaves the head empty and
        // still returns true.
        DataRow headIn = dataIn().head();
        String supCode = headIn.getString("SupCode_");
        if ("".equals(supCode)) {
            return fail("调用错误，供应商代码不允许为空！");
        }

        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Code_", supCode);
        f.add("select * from %s", "supinfo");
        f.open();
        if (!f.dataSet().eof())
            dataOut().head().copyValues(f.dataSet().current());

        return true;
    }

    // 获取供应商列表
    public boolean getSupList() {
        // Lists active suppliers that are linked to an upstream account set, optionally narrowed
        // to one upstream account set.
        BuildQuery f = new BuildQuery(this);
        f.byField("CorpNo_", this.getCorpNo());
        f.byField("Disable_", 0);
        f.byParam("VineCorp_<>''");
        f.byParam("VineCorp_ is not null");
        if (dataIn().head().hasValue("SupCorpNo_")) {
            f.byField("VineCorp_", dataIn().head().getString("SupCorpNo_"));
        }
        f.add("select Code_,VineCorp_,ShortName_,Contact_,Mobile_,Tel1_");
        f.add("from %s", "supinfo");
        f.open();
        dataOut().appendDataSet(f.dataSet());
        return true;
    }

    // 获取企业联讯
    public DataSet getSupLink(IHandle handle, DataRow headIn) throws DataValidateException {
        // Returns this corp's link cards, newest first, with local supplier names and Mongo
        // profile fields added. The call fails when no active linked supplier exists.
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select ShortName_,VineCorp_ from %s ", "supinfo");
        cdsTmp.add("where CorpNo_='%s' and Disable_=0 and VineCorp_<>'' and VineCorp_ is not null", handle.getCorpNo());
        cdsTmp.add("order by VineCorp_");
        cdsTmp.openReadonly();
        DataValidateException.stopRun("您未与任何系统供应商建立互联，无法获取供应商帐套信息！", cdsTmp.eof());

        // 所有互联信息
        DataSet linkCard = AdminServices.ApiLinkCard.getLinkInfo.callRemote(new CenterToken(handle),
                DataRow.of("CusCorpNo_", handle.getCorpNo(), "Check_", false)
        ).dataOut();

        // 按最新日期排序
        linkCard.setSort("AppDate_ DESC");

        while (linkCard.fetch()) {
            // Cards are matched on their SupCode_ against the local VineCorp_. Cards without a
            // local match get no VineCorp_ or ShortName_ from this step.
            if (cdsTmp.locate("VineCorp_", linkCard.getString("SupCode_"))) {
                linkCard.setValue("VineCorp_", cdsTmp.getString("VineCorp_"));
                linkCard.setValue("ShortName_", cdsTmp.getString("ShortName_"));
            }
        }

        linkCard.first();
        for (DataRow record : linkCard) {
            // Each card gets readme_, attestCategory_ and iconImage_ from the Mongo profile of its
            // VineCorp_. These are blank when no profile is found.
            DataRow row = getMongoBookInfo(record.getString("VineCorp_"));
            linkCard.setValue("readme_", row.getString("readme_"));
            linkCard.setValue("attestCategory_", row.getInt("attestCategory_"));
            linkCard.setValue("iconImage_", row.getString("iconImage_"));
        }
        return linkCard.setState(1);
    }

    // 获取联讯通信录
    public boolean getSupMail() {
        // Lists the account sets that allow mall sharing, as returned by the central service, with
        // profile fields added from Mongo.
        DataSet cdsTmp = AdminServices.TAppVineOptions.getAllowMallShareCorp.callRemote(new CenterToken(this)).dataOut();
        DataSet dataOut = dataOut();

        while (cdsTmp.fetch()) {
            // An account set already in the output is skipped, so each VineCorp_ appears only
            // once. The central Tel_ goes into Mobile_.
            if (!dataOut.locate("VineCorp_", cdsTmp.getString("CorpNo_"))) {
                dataOut.append();
                dataOut.setValue("VineCorp_", cdsTmp.getString("CorpNo_"));
                dataOut.setValue("ShortName_", cdsTmp.getString("ShortName_"));
                dataOut.setValue("Contact_", cdsTmp.getString("Contact_"));
                dataOut.setValue("Mobile_", cdsTmp.getString("Tel_"));
                DataRow row = getMongoBookInfo(cdsTmp.getString("CorpNo_"));
                dataOut.setValue("readme_", row.getString("readme_"));
                dataOut.setValue("attestCategory_", row.getInt("attestCategory_"));
                dataOut.setValue("iconImage_", row.getString("iconImage_"));
            }
        }

        return true;
    }

    // 获取供应商广告
    public boolean getSupCorpNoAD() {
        // Collects adverts from every active linked upstream account set, or from just one when
        // SupCorpNo_ is given. It makes one remote call per supplier and appends each result to
        // the output.
        DataRow headIn = dataIn().head();
        MysqlQuery ds = new MysqlQuery(this);
        ds.add("select VineCorp_ from %s", "supinfo");
        ds.add("where CorpNo_='%s' and Disable_=0", this.getCorpNo());
        ds.add("and ifnull(VineCorp_,'')<>''");
        if (headIn.hasValue("SupCorpNo_")) {
            ds.add("and VineCorp_='%s'", Utils.safeString(headIn.getString("SupCorpNo_")));
        }
        ds.open();
        while (ds.fetch()) {
            String supCorpNo = ds.getString("VineCorp_");
            ServiceSign svr = ScmServices.ApiSupInfo.getSupAD.callRemote(new RemoteToken(this, supCorpNo),
                    DataRow.of("Source_", headIn.getString("Source_"), "SrcType_", headIn.getString("SrcType_")));
            dataOut().appendDataSet(svr.dataOut());
        }
        return true;
    }

    // 依照协力供应商资料创建上游帐套
    public IStatus createCorpNo(DataSet dataIn, DataSet dataOut) throws DataValidateException, ServiceExecuteException, CorpNotFindException {
        // Creates an upstream account set from an unlinked local supplier, stores its number in
        // VineCorp_, and sets up the link card. The supplier needs a short name, a full name, a
        // contact, a valid mobile and an address.
        try (Transaction tx = new Transaction(this)) {
            DataRow headIn = dataIn.head();
            DataValidateException.stopRun("协力供应商代码不允许为空!", !headIn.hasValue("Code_"));

            String code = headIn.getString("Code_");
            EntityOne<SupInfoEntity> cdsSup = EntityOne.open(this, SupInfoEntity.class, code).isEmptyThrow(() -> new DataValidateException("找不到对应的协力供应商信息!"));
            SupInfoEntity supInfo = cdsSup.get();

            String supCorpNo = supInfo.getVineCorp_();
            // A supplier that is already linked is refused, so each supplier can create at most
            // one upstream account set.
            DataValidateException.stopRun("协力供应商的帐套已存在!", !"".equals(supCorpNo));

            String shortName = supInfo.getShortName_();
            DataValidateException.stopRun("协力供应商简称不允许为空!", "".equals(shortName));

            String name = supInfo.getName_();
            DataValidateException.stopRun("协力供应商全称不允许为空!", "".equals(name));

            String contact = supInfo.getContact_().orElse("");
            DataValidateException.stopRun("联系人不允许为空!", "".equals(contact));

            String mobile = Utils.isEmpty(supInfo.getMobile_()) ? "" : supInfo.getMobile_();
            // Whitespace is removed before validation, so a number written in groups separated by
            // spaces passes if it is 1 followed by ten digits.
            mobile = mobile.replaceAll("\\s+", "");
            DataValidateException.stopRun("手机号码不允许为空!", "".equals(mobile));
            DataValidateException.stopRun("协力供应商的手机号码格式无效!", !mobile.matches("1\\d{10}"));

            // A mobile already registered as an account-set manager or as a user blocks creation.
            // Both checks are remote and throw if the call fails.
            DataValidateException.stopRun("已经有帐套的手机号码，不能建立互联关系，请来联系客服处理", existsCorpNo(mobile));
            DataValidateException.stopRun("已经有帐号的手机号码，不能建立互联关系，请来联系客服处理", existsUserCode(mobile));

            String address = supInfo.getAddress_();
            DataValidateException.stopRun("协力供应商的联系地址不允许为空", "".equals(address));

            // 依次按省、市、区、县拆分地址
            String area1 = "";
            String area2 = "";
            String[] arr = {"省", "市", "区", "县"};
            for (String str : arr) {
                int index = address.indexOf(str);
                if (index != -1) {
                    if (!"".equals(area1)) {
                        area2 = address.substring(0, index + 1);
                        address = address.substring(index + 1);
                        break;
                    }
                    area1 = address.substring(0, index + 1);
                    address = address.substring(index + 1);
                }
            }

            DataRow headIn2 = new DataRow();

            // 取得本帐套的行业类型
            String industry = OurInfoList.get(this.getCorpNo()).orElseThrow(() -> new CorpNotFindException(this.getCorpNo())).getIndustry_();

            // 取得制造业普及版的行业代码
            String industryCode = IndustryList.create()
                    .stream()
                    .filter(item -> "制造业普及版".equals(item.getName_()))
                    .findFirst()
                    .orElseThrow(() -> new RuntimeException(String.format("【%s】行业找不到，请联系客服处理！", "制造业普及版")))
                    .getCode_();

            // 建立帐套
            headIn2.setValue("Industry_", industry);//行业分类
            headIn2.setValue("IndustryCode_", industryCode);//行业代码
            headIn2.setValue("ShortName_", shortName);//企业简称
            headIn2.setValue("Name_", name);//企业名称
            headIn2.setValue("Contact_", contact);//联系人
            headIn2.setValue("MaxUserNum_", 3);//最大帐号个数
            headIn2.setValue("Tel_", mobile);//企业电话
            headIn2.setValue("ManagerPhone_", mobile);//资料管理员电话
            headIn2.setValue("Area1_", area1);//所在城市
            headIn2.setValue("Area2_", area2);//所在区
            headIn2.setValue("Address_", address);//联系地址
            headIn2.setValue("PaymentType_", 1); //付款方式
            headIn2.setValue("Status_", 1); //启用状态
            headIn2.setValue("Remark_", supInfo.getRemark_()); //说明
            // The central service creates the account set. On failure its message is raised and
            // nothing local is changed.
            ServiceSign svr2 = AdminServices.TAppOurInfo.Append.callRemote(new CenterToken(this), headIn2);
            DataValidateException.stopRun(svr2.dataOut().message(), svr2.isFail());

            supCorpNo = svr2.dataOut().getString("CorpNo_");
            // newSupCorpNo is an effectively-final copy of supCorpNo, which is needed because
            // supCorpNo is reassigned and the lambda cannot capture it.
            String newSupCorpNo = supCorpNo;
            cdsSup.update(item -> item.setVineCorp_(newSupCorpNo));

            // 建立互联
            String linkCardNo = createLink(supCorpNo, code);
            dataOut.head().setValue("SupCorpNo_", supCorpNo);
            dataOut.head().setValue("LinkCard_", linkCardNo);

            // 存入履历
            String tempStr = String.format("%s 依照协力商 %s 的资料创建了上游帐套 %s", this.getSession().getUserName(), code, supCorpNo);
            HistoryLevel.Forever.append(this, tempStr);
            tx.commit();
            return success();
        }
    }

    /**
     * Asks the central service whether the mobile is already an account-set manager phone. A
     * non-empty result means it is.
     */
    private boolean existsCorpNo(String mobile) throws ServiceExecuteException {
        DataSet cdsTmp = AdminServices.TAppOurInfo.checkManagerPhone.callRemote(new CenterToken(this), DataRow.of("ManagerPhone_", mobile))
                .getDataOutElseThrow();
        return !cdsTmp.eof();
    }

    /**
     * Asks the central service whether any user already has this mobile. A non-empty result means
     * one does.
     */
    private boolean existsUserCode(String mobile) throws ServiceExecuteException {
        DataSet cdsTmp = AdminServices.ApiUserInfo.checkMobile.callRemote(new CenterToken(this), DataRow.of("Mobile_", mobile))
                .getDataOutElseThrow();
        return !cdsTmp.eof();
    }

    /**
     * Registers a link card with this corp as customer and the new account set as supplier, set to
     * final. It also stores the upstream customer code and the local supplier code on the card.
     */
    private String createLink(String supCorpNo, String code) throws DataValidateException {
        DataRow headIn = new DataRow();
        headIn.setValue("CusCode_", this.getCorpNo());
        headIn.setValue("SupCode_", supCorpNo);
        headIn.setValue("CardType_", 0);
        headIn.setValue("Final_", true);
        // The access end date is 1188 months, that is 99 years, from today.
        headIn.setValue("AccEndDate_", new FastDate().inc(Datetime.DateType.Month, 1188));
        headIn.setValue("CusUPLevel_", 2);
        String downCusCode = getCusCode(supCorpNo);
        headIn.setValue("DownCusCode_", downCusCode);
        headIn.setValue("UpSupCode_", code);
        headIn.setValue("Remark_", "关联上游协力供应商自动建立");
        ServiceSign svr = AdminServices.TAppLinkCard.Append.callRemote(new CenterToken(this), headIn);
        DataValidateException.stopRun(svr.message(), svr.isFail());
        return svr.dataOut().head().getString("CardNo_");
    }

    /**
     * Gets the customer code of this corp inside the upstream account set. If no customer record
     * exists, it creates one there and reads it again, and raises an error if it is still missing.
     */
    private String getCusCode(String supCorpNo) throws DataValidateException {
        ServiceSign svr1 = CrmServices.ApiCusInfo.getCusInfoByCusCorpNo.callRemote(new RemoteToken(this, supCorpNo), DataRow.of("CusCorpNo_", this.getCorpNo()));
        DataValidateException.stopRun(svr1.message(), !svr1.isOk());

        DataSet dataCus1 = svr1.dataOut();
        if (!dataCus1.eof())
            return dataCus1.getString("Code_");

        DataSet dataIn = new DataSet();
        dataIn.append().setValue("CusCode_", this.getCorpNo());
        ServiceSign svr2 = CrmServices.TAppCusInfo.AppendCusInfoByCusVineCorp.callRemote(new RemoteToken(this, supCorpNo), dataIn);
        DataValidateException.stopRun(svr2.message(), !svr2.isOk());

        ServiceSign svr3 = CrmServices.ApiCusInfo.getCusInfoByCusCorpNo.callRemote(new RemoteToken(this, supCorpNo), DataRow.of("CusCorpNo_", this.getCorpNo()));
        DataValidateException.stopRun(svr3.message(), !svr3.isOk());
        DataSet dataCus3 = svr3.dataOut();
        DataValidateException.stopRun("系统异常，更新客户供应商资料失败", dataCus3.eof());
        return dataCus3.getString("Code_");
    }

    /**
     * Returns the Mongo profile of an account set. When none is found it returns an empty DataRow
     * instead of null, so callers read its fields without a null check.
     */
    private DataRow getMongoBookInfo(String corpNo) {
        MongoQuery attr = new MongoQuery(this);
        attr.add("select readme_,attestCategory_,iconImage_ from %s", MongoTable.getBookInfo());
        attr.add("where corpNo_='%s'", Utils.safeString(corpNo));
        attr.open();
        return attr.eof() ? new DataRow() : attr.current();
    }

    // 取得某一供应商的 期末应付金额
    public boolean getSupAPAmount() {
        // Returns the supplier's AP closing balance for the current year-month with the sign
        // reversed, so a stored EndAmount_ of 500 comes back as -500. When there is no row the
        // result is zero.
        double total = 0D;
        DataRow headIn = dataIn().head();
        String supCode = headIn.getString("SupCode_");
        if ("".equals(supCode))
            return fail("供应商代码不允许为空！");
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select EndAmount_ from %s where CorpNo_='%s' and ObjCode_='%s' and YM_=%s and TB_='AP'",
                "ARAPamount", this.getCorpNo(), Utils.safeString(supCode), new Datetime().getYearMonth());
        cdsTmp.open();
        if (!cdsTmp.eof()) {
            total = cdsTmp.getDouble("EndAmount_");
        }
        dataOut().head().setValue("APAmount_", -total);
        return true;
    }

    // 填写供应商企业编号
    public boolean writeSupVineCorp() throws DataQueryException {
        // Sets VineCorp_ to the given value, even an empty one, without the duplicate check that
        // Append and Modify apply.
        DataRow headIn = dataIn().head();
        String supCode = headIn.getString("SupCode_");
        String vineCorp = headIn.getString("VineCorp_");
        if (Utils.isEmpty(supCode))
            return fail("供应商代码不允许为空");
        EntityOne.open(this, SupInfoEntity.class, supCode)
                .isEmptyThrow(() -> new DataQueryException(String.format("未查到供应商基本信息，供应商代码：%s", supCode)))
                .update(item -> item.setVineCorp_(vineCorp));
        return true;
    }


    // 供应商生效/撤销
    public DataSet updateFinal(IHandle handle, DataSet dataIn) throws SupNotFindException, DataValidateException, DataQueryException {
        // The head's Final_ flag applies to every row, true to finalise and false to cancel. Both
        // rights are checked for each row: finalising needs "finish" and cancelling needs
        // "cancel". Rows saved before a refused row are not reverted within this method.
        boolean fnl = dataIn.head().getBoolean("Final_");
        while (dataIn.fetch()) {
            String supCode = dataIn.getString("SupCode_");
            if (Utils.isEmpty(supCode))
                throw new DataValidateException("供应商代码不允许为空！");
            EntityOne<SupInfoEntity> cdsTmp = EntityOne.open(this, SupInfoEntity.class, supCode)
                    .isEmptyThrow(() -> new SupNotFindException(supCode));

            String procCode = "purchase.base.manage";
            boolean fnlCompetence = SecurityPolice.check(this, procCode, "finish"); //是否具有生效权限
            boolean canCompetence = SecurityPolice.check(this, procCode, "cancel"); //是否具有撤销权限
            if (!fnlCompetence && fnl) {
                throw new DataValidateException("很遗憾，您未有生效供应商的权限，无法操作");
            } else if (!canCompetence && !fnl) {
                throw new DataValidateException("很遗憾，您未有撤销供应商的权限，无法操作");
            }
            cdsTmp.update(item -> item.setFinal_(fnl));
        }

        // Plugins run once, after every row has been updated, and they get the whole input.
        for (TAppSupInfo_updateFinalImpl item : PluginsFactory.getPluginsList(this, TAppSupInfo_updateFinalImpl.class)) {
            item.updateFinal_afterOpen(this, dataIn);
        }

        return new DataSet().setState(1);
    }

    // 根据供应商代码或简称查询供应商资料
    public DataSet getSupAsShortName(IHandle handle, DataRow headIn) {
        // Only the fields present in the input become conditions, and the result may be empty.
        EntityOne<SupInfoEntity> entitySup = EntityOne.open(handle, SupInfoEntity.class, where -> {
            if (headIn.hasValue("Code_")) {
                where.eq("Code_", headIn.getString("Code_"));
            }
            if (headIn.hasValue("ShortName_")) {
                where.eq("ShortName_", headIn.getString("ShortName_"));
            }
            if (headIn.hasValue("Disable_")) {
                where.eq("Disable_", headIn.getBoolean("Disable_"));
            }
        });
        return entitySup.dataSet().setOk();
    }

    @Description("查询厂商资料的分类")
    public DataSet overview(IHandle handle, DataRow headIn) {
        // Counts active suppliers for each SupType_. Types 0 to 4 get their own labels, and any
        // other value, such as 5, is labelled 物流供应商.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select (case when SupType_=0 then '普通供应商' when SupType_=1 then '协力供应商' ");
        query.add("when SupType_=2 then '渠道供应商' when SupType_=3 then '个体户供应商' when SupType_=4 then '云仓供应商' else '物流供应商' end) as key_,");
        query.add("count(*) as value_");
        query.add("from %s", "supinfo");
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("disable_", 0).build();
        query.add("group by SupType_");
        query.openReadonly();
        return query.setOk();
    }

    @Description("根据供应商简称查询集团内的数据")
    @DataValidate(value = "ShortName_", name = "供应商简称不允许为空")
    public DataSet searchGroupByShortName(IHandle handle, DataRow headIn) {
        // With no sub-corp map only the current corp is searched. Otherwise only the corps in the
        // map are searched, and CorpName_ falls back to the corp number when a corp is not in the
        // map.
        Map<String, String> map = ObvoroCommon.getSubCorpMap(handle);
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "supinfo");
        SqlWhere where = query.addWhere();
        if (Utils.isEmpty(map))
            where.eq("CorpNo_", handle.getCorpNo());
        else
            where.in("CorpNo_", map.keySet());
        where.eq("ShortName_", headIn.getString("ShortName_"));
        where.build();
        query.openReadonly();
        while (query.fetch()) {
            query.setValue("CorpName_", map.getOrDefault(query.getString("CorpNo_"), query.getString("CorpNo_")));
        }
        return query.setOk();
    }

    /**
     * Calls ServiceSign.buildSourceCode for this class. None of the service methods use it.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(TAppSupInfo.class);
    }

    /**
     * Hooks for Download. Download_attachWhere adds filters before the select text is built, and
     * Download_afterOpen post-processes the finished rows.
     */
    public interface TAppSupInfo_DownloadImpl extends PluginsImpl {
        /**
         * 可封装两次查询的特有条件
         */
        void Download_attachWhere(IHandle handle, BuildQuery f, DataRow headIn) throws DataQueryException;

        /**
         * 查询后对结果集进行补充处理
         */
        void Download_afterOpen(IHandle handle, DataRow headIn, DataSet dataSet) throws DataQueryException;
    }

    /**
     * Hooks for Append. Returning false from Append_verifyPost stops the insert. Append_afterOpen
     * runs after the save and before the ERP upload.
     */
    public interface TAppSupInfo_AppendImpl extends PluginsImpl {
        /**
         * 在保存新增数据前，对数据进行特殊要求的校验
         */
        boolean Append_verifyPost(IHandle handle, DataRow headIn, DataSet dataOut, SupInfoEntity entity) throws DataQueryException;

        /**
         * 在保存新增数据后，自动同步其他业务地存档
         */
        void Append_afterOpen(IHandle handle, DataRow headIn) throws DataValidateException;
    }

    /**
     * Hooks for Modify. Modify ignores the boolean from modify_verifyShortName; only the
     * conditions added to where have any effect. modify_afterPost runs after the save and the ERP
     * upload.
     */
    public interface TAppSupInfo_ModifyImpl extends PluginsImpl {
        /**
         * 为简称重复检查追加查询条件
         */
        boolean modify_verifyShortName(IHandle handle, SqlWhere where, SupInfoEntity entity);

        void modify_afterPost(IHandle handle, DataRow headIn) throws DataValidateException;
    }

    /**
     * Called once by update_SupInfo_Disable, after the accounting objects are updated and before
     * the ERP upload and commit.
     */
    public interface TAppSupInfo_update_SupInfo_DisableImpl extends PluginsImpl {

        void update_SupInfo_Disable_afterOpen(IHandle handle, DataSet dataIn, DataSet dataOut) throws DataQueryException;
    }

    /**
     * Called once by updateFinal, after all suppliers have been updated.
     */
    public interface TAppSupInfo_updateFinalImpl extends PluginsImpl {

        void updateFinal_afterOpen(IHandle handle, DataSet dataIn) throws DataQueryException;
    }

}
