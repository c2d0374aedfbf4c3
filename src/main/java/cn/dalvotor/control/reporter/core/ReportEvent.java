/*
 * Immutable error report that holds only strings: a null message or extra becomes an empty string,
 * and a throwable is flattened into its printed stack trace text when the event is built.
 */
package cn.dalvotor.control.reporter.core;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 一条错误上报：错误码、说明、异常堆栈文本和附加内容。
 */
public class ReportEvent {
    public final int code;
    public final String msg;
    public final String exception;
    public final String extra;

    public ReportEvent(int code, String msg) {
        this(code, msg, null, null);
    }

    public ReportEvent(int code, String msg, Throwable e, String extra) {
        this.code = code;
        this.msg = msg == null ? "" : msg;
        this.extra = extra == null ? "" : extra;
        if (e == null) {
            this.exception = "";
        } else {
            // The stack trace is captured as text right away; with no throwable the exception
            // field is empty, never null.
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            this.exception = writer.toString();
        }
    }
}
