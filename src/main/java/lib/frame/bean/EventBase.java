package lib.frame.bean;

/**
 * The event posted on EventBus: a type code and its arguments.
 */
public class EventBase {

	private int type;
	private Object[] objs;

	public EventBase(int type, Object... objs) {
		this.type = type;
		this.objs = objs;
	}

	public int getType() {
		return type;
	}

	public Object[] getObjs() {
		return objs;
	}
}
