package common.base.io;

import common.base.core.task.Task;

/**
 * 过滤器链的一环。写出时从链尾到链首逐层编码(命令 -> 块 -> 字节)，
 * 读入时从链首到链尾逐层解码(字节 -> 块 -> 命令)。
 */
public abstract class IoFilter {
	/**
	 * preEncode: HANDLED 由本层编码，OK 原样交给下一层，NOT_OK 没有可写的内容；
	 * preDecode: OK 由本层解码，NOT_OK 不是本层的数据，原样交出
	 */
	public enum ResultType {
		OK, NOT_OK, HANDLED
	}

	public final String name;
	/** 链首(直接读写连接的一层) */
	protected final boolean isHead;
	private IoFilter prev;
	private IoFilter next;

	public IoFilter(String name, boolean isHead) {
		this.name = name;
		this.isHead = isHead;
	}

	/** 把 next 接在本层之后 */
	public void setNext(IoFilter next) {
		this.next = next;
		next.prev = this;
	}

	public abstract ResultType preEncode(Task task, IoSession<?> session, Object content);

	public abstract ResultType preDecode(Task task, IoSession<?> session, Object content);

	public abstract Object encode(Task task, IoSession<?> session, Object content) throws Exception;

	public abstract Object decode(Task task, IoSession<?> session, Object content) throws Exception;

	/**
	 * 整条链编码，返回要写出的数据；没有可写的内容时返回 null
	 */
	public Object doEncode(Task task, IoSession<?> session, Object content) throws Exception {
		IoFilter filter = this;
		while (filter.next != null) {
			filter = filter.next;
		}
		Object data = content;
		for (; filter != null; filter = filter.prev) {
			ResultType result = filter.preEncode(task, session, data);
			if (result == ResultType.NOT_OK) {
				return null;
			} else if (result == ResultType.HANDLED) {
				data = filter.encode(task, session, data);
			}
		}
		return data;
	}

	/**
	 * 整条链解码一步(最多一个块)；数据不足时返回 null
	 */
	public Object doDecode(Task task, IoSession<?> session, Object content) throws Exception {
		Object data = content;
		for (IoFilter filter = this; filter != null && data != null; filter = filter.next) {
			if (filter.preDecode(task, session, data) == ResultType.OK) {
				data = filter.decode(task, session, data);
			}
		}
		return data;
	}
}
