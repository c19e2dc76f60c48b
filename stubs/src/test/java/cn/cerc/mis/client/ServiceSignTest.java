// Tests of the stand-in ServiceSign: the dispatch shapes, @DataValidate, exceptions as failures, CustomEntityService head-in.
package cn.cerc.mis.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.List;

import javax.persistence.Column;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.ServiceException;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IStatus;

class ServiceSignTest {
    private static AnnotationConfigApplicationContext context;
    private static final IHandle handle = () -> new ISession() {
        public String getCorpNo() {
            return "214001";
        }

        public String getUserCode() {
            return "admin";
        }

        public String getUserName() {
            return "管理员";
        }

        public Connection getConnection() {
            throw new IllegalStateException("no database in this test");
        }
    };

    public static class TDemo extends CustomService {
        static boolean called;

        public boolean ok() {
            dataOut().head().setValue("user", getSession().getUserName());
            return true;
        }

        public boolean bad() {
            return fail("不行");
        }

        public boolean boom() throws DataValidateException {
            throw new DataValidateException("出错了");
        }

        @DataValidate(value = "code", name = "代码")
        public DataSet byRow(IHandle h, DataRow headIn) {
            called = true;
            return new DataSet().append().setValue("code", headIn.getString("code")).setState(1);
        }

        public DataSet bySet(IHandle h, DataSet dataIn) {
            DataSet out = new DataSet();
            out.head().setValue("same", dataIn == dataIn());
            return out.setState(1);
        }

        public IStatus byStatus(DataSet dataIn, DataSet dataOut) {
            dataOut.head().setValue("size", dataIn.size());
            return success();
        }

        public static void main(String[] args) {
        }
    }

    public static class SvrDemo extends CustomEntityService<SvrDemo.HeadIn, EmptyEntity, EmptyEntity, EmptyEntity> {
        public static class HeadIn extends CustomEntity {
            @Column(name = "网货代码", nullable = false)
            String code_;
            @Column(name = "使用状态")
            UsedEnum used_;
            int qty_;
        }

        @Override
        protected DataSet process(IHandle h, HeadIn headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
            DataSet out = new DataSet().setOk();
            out.head().setValue("code", headIn.code_).setValue("used", headIn.used_.name()).setValue("qty", headIn.qty_);
            return out;
        }
    }

    @BeforeAll
    static void init() {
        context = new AnnotationConfigApplicationContext();
        context.registerBean("TDemo", TDemo.class, bd -> bd.setScope("prototype"));
        context.registerBean("svrDemo", SvrDemo.class);
        context.refresh();
        Application.setContext(context);
    }

    @AfterAll
    static void close() {
        context.close();
    }

    @Test
    void booleanShape() {
        ServiceSign svr = new ServiceSign("TDemo.ok").callLocal(handle);
        assertTrue(svr.isOk());
        assertEquals("管理员", svr.dataOut().head().getString("user"));

        svr = new ServiceSign("TDemo.bad").callLocal(handle);
        assertTrue(svr.isFail());
        assertEquals("不行", svr.message());
        StringBuilder got = new StringBuilder();
        assertTrue(svr.isFail(got::append));
        assertEquals("不行", got.toString());
    }

    @Test
    void exceptionIsFailure() {
        ServiceSign svr = new ServiceSign("TDemo.boom").callLocal(handle);
        assertTrue(svr.isFail());
        assertEquals("出错了", svr.dataOut().message());
        assertFalse(new ServiceSign("TDemo.nothing").callLocal(handle).isOk());
        assertFalse(new ServiceSign("Nothing.x").callLocal(handle).isOk());
    }

    @Test
    void rowShapeAndDataValidate() {
        TDemo.called = false;
        ServiceSign svr = new ServiceSign("TDemo.byRow").callLocal(handle, new DataRow());
        assertTrue(svr.isFail());
        assertEquals("代码不允许为空", svr.message());
        assertFalse(TDemo.called);

        svr = new ServiceSign("TDemo.byRow").callLocal(handle, DataRow.of("code", "S001"));
        assertTrue(svr.isOk());
        assertEquals("S001", svr.dataOut().getString("code"));
    }

    @Test
    void dataSetShapes() {
        ServiceSign svr = new ServiceSign("TDemo.bySet").callLocal(handle, DataRow.of("a", 1));
        assertTrue(svr.isOk());
        assertTrue(svr.dataOut().head().getBoolean("same"));

        DataSet dataIn = new DataSet();
        dataIn.append().setValue("x", 1);
        dataIn.append().setValue("x", 2);
        svr = new ServiceSign("TDemo.byStatus").callLocal(handle, dataIn);
        assertTrue(svr.isOk());
        assertEquals(2, svr.dataOut().head().getInt("size"));
    }

    @Test
    void entityServiceHeadIn() {
        ServiceSign svr = new ServiceSign("SvrDemo").callLocal(handle, DataRow.of("used_", "1"));
        assertTrue(svr.isFail());
        assertTrue(svr.message().contains("网货代码"), svr.message());

        svr = new ServiceSign("SvrDemo").callLocal(handle, DataRow.of("code_", "N01", "used_", "1", "qty_", "3"));
        assertTrue(svr.isOk(), svr.message());
        assertEquals("N01", svr.dataOut().head().getString("code"));
        assertEquals(UsedEnum.已停用.name(), svr.dataOut().head().getString("used"));
        assertEquals(3, svr.dataOut().head().getInt("qty"));
    }

    @Test
    void buildSourceCode() {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            ServiceSign.buildSourceCode(TDemo.class);
        } finally {
            System.setOut(old);
        }
        String text = buf.toString(StandardCharsets.UTF_8);
        assertTrue(text.contains("public static final ServiceSign byRow = new ServiceSign(\"TDemo.byRow\");"), text);
        assertTrue(text.contains("\"TDemo.ok\""), text);
        assertFalse(text.contains("main"), text);
        assertFalse(text.contains("success"), text);
        assertEquals(6, text.lines().count(), text);
    }
}
