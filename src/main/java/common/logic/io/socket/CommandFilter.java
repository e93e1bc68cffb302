package common.logic.io.socket;

import common.base.core.task.Task;
import common.base.io.IoFilter;
import common.base.io.IoSession;
import common.logic.io.socket.protocol.Chunk;
import common.logic.io.socket.protocol.Command;
import common.logic.io.socket.protocol.ECPCommand;
import common.logic.io.socket.protocol.util.SimpleXmlHelper;

/**
 * 命令层：ECPCommand(XML) 与 Chunk 互转，接在 ProtocolFilter 之后
 */
public class CommandFilter extends IoFilter {
	/** 块的 command 字节：XML 的字符集(UTF-8)，0 为心跳 */
	static final byte CHARSET_UTF_8 = Command.CHARSET_UTF_8;
	private ICommandFactory factory;

	public CommandFilter(String name, IoFilter protocolFilter) {
		super(name, false);
		protocolFilter.setNext(this);
	}

	public void setFactory(ICommandFactory factory) {
		this.factory = factory;
	}

	@Override
	public ResultType preEncode(Task task, IoSession<?> session, Object content) {
		if (content == null) {
			return ResultType.NOT_OK;
		}
		return (content instanceof ECPCommand || content instanceof Command) ? ResultType.HANDLED : ResultType.OK;
	}

	@Override
	public ResultType preDecode(Task task, IoSession<?> session, Object content) {
		return content instanceof Chunk ? ResultType.OK : ResultType.NOT_OK;
	}

	@Override
	public Object encode(Task task, IoSession<?> session, Object content) throws Exception {
		Chunk chunk = new Chunk();
		if (content instanceof ECPCommand) {
			chunk.command = CHARSET_UTF_8;
			chunk.setData(((ECPCommand) content).encodec().getBytes("UTF-8"));
		} else {
			Command command = (Command) content;
			chunk.command = (byte) command.command;
			chunk.setData(command.encodec());
		}
		return chunk;
	}

	@Override
	public Object decode(Task task, IoSession<?> session, Object content) throws Exception {
		Chunk chunk = (Chunk) content;
		// 空块时 chunk.data 仍是上一块的数据，只按 length 读
		String xml = chunk.length > 0 ? new String(chunk.data, 0, chunk.length, "UTF-8") : "";
		ECPCommand command = factory == null ? null : factory.makeCommand(xml);
		if (command != null) {
			command.seq = SimpleXmlHelper.getPropValue(xml, "id");
			command.isReply = SimpleXmlHelper.getPropValue(xml, "result") != null;
			command.decodec(xml);
		}
		return command;
	}
}
