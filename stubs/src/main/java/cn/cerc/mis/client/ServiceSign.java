// Stand-in for the framework's cn.cerc.mis.client.ServiceSign: names a service ("Bean.method" or a CustomEntityService
// "Bean") and calls it in-process, locally or for another company's server; each call answers a new sign with the result.
package cn.cerc.mis.client;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Session;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.IStatus;

public class ServiceSign {
    private static final Logger log = LoggerFactory.getLogger(ServiceSign.class);
    private static final int EXPORT_KEEP = 200;
    private static final Map<String, String> exports = new LinkedHashMap<>(16, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > EXPORT_KEEP;
        }
    };

    private final String id;
    private DataSet dataIn;
    private DataSet dataOut = new DataSet();
    private boolean ok;
    private String exportKey;

    public ServiceSign(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    // ---------------------------------------------------------------- calls

    public ServiceSign callLocal(IHandle handle) {
        return call(handle, new DataSet());
    }

    public ServiceSign callLocal(IHandle handle, DataRow headIn) {
        return call(handle, wrap(headIn));
    }

    public ServiceSign callLocal(IHandle handle, DataSet dataIn) {
        return call(handle, dataIn == null ? new DataSet() : dataIn);
    }

    public ServiceSign callRemote(IServerToken token) {
        return call(remoteHandle(token), new DataSet());
    }

    public ServiceSign callRemote(IServerToken token, DataRow headIn) {
        return call(remoteHandle(token), wrap(headIn));
    }

    public ServiceSign callRemote(IServerToken token, DataSet dataIn) {
        return call(remoteHandle(token), dataIn == null ? new DataSet() : dataIn);
    }

    /** The caller's session copied to the token's company (same user, same connection). */
    private static IHandle remoteHandle(IServerToken token) {
        Session target = ((Session) token.getHandle().getSession()).copy(token.getTargetCorpNo());
        return () -> target;
    }

    private static DataSet wrap(DataRow headIn) {
        DataSet dataSet = new DataSet();
        if (headIn != null)
            dataSet.head().copyValues(headIn);
        return dataSet;
    }

    private ServiceSign call(IHandle handle, DataSet dataIn) {
        ServiceSign result = new ServiceSign(id);
        result.dataIn = dataIn;
        try {
            result.dataOut = result.invoke(handle, dataIn);
        } catch (Throwable e) {
            Throwable cause = e instanceof InvocationTargetException && e.getCause() != null ? e.getCause() : e;
            if (!(cause instanceof DataException) && !(cause instanceof ServiceExecuteException))
                log.warn("service {} failed", id, cause);
            String message = cause.getMessage() != null ? cause.getMessage() : cause.toString();
            result.ok = false;
            result.dataOut = new DataSet();
            result.dataOut.setMessage(message);
        }
        if (result.dataOut == null)
            result.dataOut = new DataSet();
        result.dataOut.setState(result.ok ? Math.max(1, result.dataOut.state()) : Math.min(0, result.dataOut.state()));
        result.dataOut.first();
        return result;
    }

    /** Runs the bean; sets ok and answers the data out. */
    private DataSet invoke(IHandle handle, DataSet dataIn) throws Exception {
        String beanId = id.contains(".") ? id.substring(0, id.indexOf('.')) : id;
        String methodName = id.contains(".") ? id.substring(id.indexOf('.') + 1) : "execute";
        String beanName = Application.findBeanName(beanId);
        if (beanName == null)
            throw new ServiceExecuteException("找不到服务：" + id);
        Object bean = Application.getBean(handle, beanName);
        if (bean instanceof CustomEntityService<?, ?, ?, ?> service) {
            DataSet out = service.execute(handle, dataIn);
            ok = out == null || out.state() > 0;
            return out;
        }
        Method method = findMethod(bean.getClass(), methodName);
        if (method == null)
            throw new ServiceExecuteException("找不到服务：" + id);
        CustomService service = bean instanceof CustomService cs ? cs : null;
        DataSet out = new DataSet();
        if (service != null) {
            service.setDataIn(dataIn);
            service.setDataOut(out);
        }
        String invalid = validate(method, dataIn.head());
        if (invalid != null) {
            out.setMessage(invalid);
            return out;
        }
        IHandle target = service != null ? service : handle;
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int dataSets = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IHandle.class)
                args[i] = target;
            else if (types[i] == DataRow.class)
                args[i] = dataIn.head();
            else
                args[i] = dataSets++ == 0 ? dataIn : out; // the first data set is the request, a second the response
        }
        Object value = method.invoke(bean, args);
        if (value instanceof DataSet ds) {
            ok = ds.state() > 0;
            return ds;
        }
        if (value instanceof Boolean b)
            ok = b;
        else if (value instanceof IStatus status) {
            ok = status.isOk();
            if (!status.getMessage().isEmpty() && out.message().isEmpty())
                out.setMessage(status.getMessage());
        } else
            ok = true;
        return out;
    }

    /** The failure message of the first @DataValidate field without a value, or null. */
    public static String validate(Method method, DataRow headIn) {
        for (DataValidate item : method.getAnnotationsByType(DataValidate.class)) {
            if (!headIn.hasValue(item.value())) {
                String name = item.name().isEmpty() ? item.value() : item.name();
                return name.contains("不") ? name : name + "不允许为空";
            }
        }
        return null;
    }

    /** The public service method of this name: (), (IHandle, DataRow), (IHandle, DataSet) or (DataSet, DataSet). */
    private static Method findMethod(Class<?> clazz, String name) {
        for (Method method : clazz.getMethods())
            if (method.getName().equals(name) && isServiceMethod(method))
                return method;
        return null;
    }

    private static boolean isServiceMethod(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class
                || method.getDeclaringClass() == CustomService.class)
            return false;
        Class<?>[] p = method.getParameterTypes();
        return switch (p.length) {
        case 0 -> true;
        case 2 -> (p[0] == IHandle.class && (p[1] == DataRow.class || p[1] == DataSet.class))
                || (p[0] == DataSet.class && p[1] == DataSet.class);
        default -> false;
        };
    }

    // ---------------------------------------------------------------- results

    public boolean isOk() {
        return ok;
    }

    public boolean isFail() {
        return !ok;
    }

    /** When the call failed: hands the message to onFail and answers true. */
    public boolean isFail(Consumer<String> onFail) {
        if (!ok && onFail != null)
            onFail.accept(message());
        return !ok;
    }

    public ServiceSign isOkElseThrow() throws ServiceExecuteException {
        if (!ok)
            throw new ServiceExecuteException(message());
        return this;
    }

    public DataSet getDataOutElseThrow() throws ServiceExecuteException {
        isOkElseThrow();
        return dataOut;
    }

    /** The result message ("" when none). */
    public String message() {
        String message = dataOut.message();
        return message == null ? "" : message;
    }

    /** The result; never null, also after a failure. */
    public DataSet dataOut() {
        return dataOut;
    }

    public DataSet dataIn() {
        return dataIn;
    }

    /** A key under which this call's request is kept for a later export: see getExportData. */
    public String getExportKey() {
        if (exportKey == null) {
            exportKey = UUID.randomUUID().toString().replace("-", "");
            synchronized (exports) {
                exports.put(exportKey, (dataIn == null ? new DataSet() : dataIn).json());
            }
        }
        return exportKey;
    }

    /** The request kept under an export key (a new data set), or null when unknown. */
    public static DataSet getExportData(String exportKey) {
        String json;
        synchronized (exports) {
            json = exports.get(exportKey);
        }
        if (json == null)
            return null;
        DataSet dataSet = new DataSet();
        dataSet.setJson(json);
        return dataSet;
    }

    // ---------------------------------------------------------------- developer helper

    /** Prints the registry lines for the public service methods of a service class. */
    public static void buildSourceCode(Class<?> serviceClass) {
        String name = serviceClass.getSimpleName();
        if (CustomEntityService.class.isAssignableFrom(serviceClass)) {
            System.out.printf("public static final ServiceSign %s = new ServiceSign(\"%s\");%n", name, name);
            return;
        }
        Method[] methods = serviceClass.getMethods();
        java.util.Arrays.sort(methods, java.util.Comparator.comparing(Method::getName));
        for (Method method : methods) {
            if (isServiceMethod(method) && isServiceResult(method))
                System.out.printf("public static final ServiceSign %s = new ServiceSign(\"%s.%s\");%n",
                        method.getName(), name, method.getName());
        }
    }

    private static boolean isServiceResult(Method method) {
        Class<?> r = method.getReturnType();
        if (method.getParameterCount() == 0)
            return r == boolean.class && method.getDeclaringClass() != Object.class;
        return r == DataSet.class || r == IStatus.class || r == boolean.class;
    }
}
