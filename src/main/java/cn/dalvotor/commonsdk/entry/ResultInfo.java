package cn.dalvotor.commonsdk.entry;

/**
 * A fusion-server answer: code (0 = ok), msg, and data as JSON text ("" when absent).
 */
public class ResultInfo {
	public int code;
	public String msg;
	public String data;

	@Override
	public String toString() {
		return "ResultInfo{code=" + code + ", msg=" + msg + ", data=" + data + "}";
	}
}
