package permissiondialog;

import android.content.Context;
import android.os.Environment;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃处理器
 * 用于捕获未处理的异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context appContext;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance=new CrashHandler();

    private CrashHandler() {
    }
    
    /**
     * 将异常堆栈信息和原因链写入字符串
     * @param t 异常对象
     */
    private void logThrowable(Throwable t){
        StringWriter sw=new StringWriter();
        PrintWriter pw=new PrintWriter(sw);
        t.printStackTrace(pw);
        Throwable cause=t.getCause();
        // Each cause in the chain gets its own stack trace appended after the top-level one.
        while(null!=cause){
            cause.printStackTrace(pw);
            cause=cause.getCause();
        }

        pw.close();
        String errorLog=sw.toString();
        // The log text is built but nothing is written in either branch.
        String state=Environment.getExternalStorageState();
        if(state.equals(Environment.MEDIA_MOUNTED)){
        }
    }
    
    /**
     * 获取CrashHandler单例实例
     * @return CrashHandler实例
     */
    public static CrashHandler getInstance(){
        return instance;
    }
    
    /**
     * 处理异常
     * @param ex 异常对象
     * @return 是否处理完成
     */
    private boolean handleException(Throwable ex){
        if(null==ex){
            return false;
        }
        logThrowable(ex);
        return true;
    }
    public void init(Context ctx) {
        appContext=ctx;
        // The previous handler is kept so that each exception is handed on to it after logging.
        defaultHandler= Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    /**
     * 未捕获异常处理
     * @param t 线程
     * @param e 异常
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The exception is logged and handed to the previous handler, which reports the crash;
        // without one, the process exits with a failure status.
        handleException(e);
        if(null!=defaultHandler){
            defaultHandler.uncaughtException(t,e);
            return;
        }
        System.exit(1);
    }

}
