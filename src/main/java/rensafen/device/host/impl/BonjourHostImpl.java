/*
 * Publishes this device over mDNS. doStart starts Bonjour, and when Bonjour reports onStarted, the
 * inherited XMPP server is started and a service record is registered. The record holds the host
 * name, the XMPP port, the device and account ids and a capability byte. doStop stops Bonjour.
 */
package rensafen.device.host.impl;

import android.content.Context;

import com.miui.support.bonjour.Bonjour;
import com.miui.support.bonjour.BonjourFactory;
import com.miui.support.bonjour.BonjourListener;
import com.miui.support.bonjour.serviceinfo.impl.MidropServiceInfo;
import com.miui.support.common.DeviceCapabilities;

import rensafen.device.host.DeviceHost;
import rensafen.service.utils.RensaFenLog;
import rensafen.typedef.receiver.HostInfo;

// Use Bonjour to publish this device through mdns
public class BonjourHostImpl extends BaseDeviceHost implements BonjourListener{  
    private static final String TAG = "BonjourHostImpl";   
    private Bonjour bonjour;
	/**
	 * Set in doStart before Bonjour confirms; onStartFailed clears it so doStart can run again.
	 */
	private boolean started;  
	
	public BonjourHostImpl(Context context, HostInfo hostInfo, DeviceHost.EventListener listener) {
		super(context, hostInfo, listener);
		bonjour = BonjourFactory.create(this.context);
		bonjour.setListener(this);
	}
	
	@Override
	public int doStart() {
		RensaFenLog.d(TAG, "doStart");
		
		if (started) {
			RensaFenLog.d(TAG, "already started");
			return 3;
		}  
		  
		// The flag is set before start, so a second call while Bonjour is still starting returns
		// 3.
		started = true;
		bonjour.start();
		return 0;
	}

	@Override
	public int doStop() {
		RensaFenLog.d(TAG, "doStop");
		
		if (!started) {
			RensaFenLog.d(TAG, "already stopped");
			return 4;
		}

		bonjour.stop(); 
		started = false;
		return 0;
	}  
	 
	@Override
	public int setStatus(String status) {
		RensaFenLog.d(TAG, String.format("setStatus: %s", status));
		
		// The status is only logged; nothing is published, and 0 is returned.
		return 0;
	}

	@Override
	public void onStartFailed(Bonjour bonjour) {
 		RensaFenLog.d(TAG, "Bonjour onStartFailed");
		started = false;
	}

	@Override 
	public void onStarted(Bonjour bonjour) {
 		RensaFenLog.d(TAG, "Bonjour onStarted");
 		
		// If XMPP fails to start or reports port 0, no service is registered while Bonjour stays
		// started and started stays true.
		if (!xmppServer.start()) {
			RensaFenLog.d(TAG, "xmppServer start failed");
			return;
		} 
 
		// get & publish service port
		int port = xmppServer.getListenPort();
		if (port == 0) {
			RensaFenLog.d(TAG, "xmppServer getListenPort failed");
			return;
		}
  
		// 准备广播信息		
		DeviceCapabilities capabilities = new DeviceCapabilities();
		capabilities.setVisibleEveryOne(true);
		capabilities.setFileStore(true);

		MidropServiceInfo serviceInfo = new MidropServiceInfo(
				hostInfo.getName(), 
				port,
				hostInfo.getDeviceId(), 
				hostInfo.getAccountId(),
				capabilities.toByte()
				 );
		
		bonjour.registerService(serviceInfo);
	}  

	@Override
	public void onStopped(Bonjour bonjour) {
 		RensaFenLog.d(TAG, "Bonjour onStopped");
	}  	
}
