/*
 * A job that carries a device host and a start or stop command, both replaceable through setters;
 * getType always returns the TYPE constant.
 */
package rensafen.service.receiver.worker.job;

import com.miui.support.worker.Job;

import rensafen.device.host.DeviceHost;

public class JobHost extends Job {
	public enum Command {
		START, STOP
	};

	public static final String TYPE = "JobHost";

	private Command cmd;

	private DeviceHost host;

	public JobHost(DeviceHost host, Command cmd) {
		this.host = host;
		this.cmd = cmd;
	}

	public Command getCmd() {
		return cmd;
	}

	public DeviceHost getHost() {
		return host;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	public void setCmd(Command cmd) {
		this.cmd = cmd;
	}

	public void setHost(DeviceHost host) {
		this.host = host;
	}
}
