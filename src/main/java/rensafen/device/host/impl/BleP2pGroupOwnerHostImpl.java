/*
 * Runs this device as a receiver that advertises over BLE and, when a peer sends a P2P invitation
 * through the BLE server, becomes a Wi-Fi P2P group owner and replies with how to reach it.
 * doStart switches SystemState into the receive role and starts the BLE server with this host as
 * listener, and doStop stops it and restores the role. onP2pInvited is the BLE callback: it turns
 * Wi-Fi on, parses the request, initializes the group owner, starts the inherited xmppServer and
 * sends back the SSID, a passphrase or BSSID, the IP and the port. Parse or initialization
 * failures end in doReset, which destroys the group owner and reports a "ready" status over BLE.
 */
package rensafen.device.host.impl;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.Properties;

import com.miui.support.ble.BleServer;
import com.miui.support.ble.BleServerFactory;
import com.miui.support.ble.message.BleStatusMessage;
import com.miui.support.ble.message.P2pInvitationRequest;
import com.miui.support.ble.message.P2pInvitationResponse;
import com.miui.support.common.DeviceCapabilities;
import com.miui.support.wifi.p2p.P2pGo;
import com.miui.support.wifi.p2p.P2pGoFactory;
import com.miui.support.xmpp.XmppServerFactory;

import rensafen.device.host.DeviceHost;
import rensafen.service.utils.DeviceUtil;
import rensafen.service.utils.RensaFenLog;
import rensafen.service.utils.SystemState;
import rensafen.typedef.receiver.HostInfo;

public class BleP2pGroupOwnerHostImpl extends BaseDeviceHost implements BleServer.Listener {

	private static final String TAG = "BleP2pGroupOwnerHostImpl";	
	
    /**
     * Created in the constructor; this host is passed to it as listener in doStart.
     */
    private BleServer bleServer;
    /**
     * Null until an invitation creates it; doReset destroys it and sets it back to null.
     */
    private P2pGo p2pGo;  
    private WifiManager wifiManager;
	/**
	 * Set only when bleServer.start returns 0, cleared only when bleServer.stop returns 0.
	 */
	private boolean started;
	
	public BleP2pGroupOwnerHostImpl(Context context, HostInfo hostInfo, DeviceHost.EventListener listener) {
		super(context, hostInfo, listener);
        bleServer = BleServerFactory.create(context);
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public int doReset() {
		RensaFenLog.d(TAG, "doReset");
		
		super.doReset();

		if (p2pGo != null) {
			p2pGo.doDestroy();
			p2pGo = null;
		}
		
		if (bleServer != null) {
			// The "ready" status text goes through setStatus, which hands it to the BLE server.
			setStatus(new BleStatusMessage("ready").toString());
		}
		
		if (getListener() != null) {
			getListener().onEvent(this, DeviceHost.Event.BLE_RESET);
		}
		
		return 0;
	}

	@Override
	public int doStart() {
		RensaFenLog.d(TAG, "doStart");
		
		// A repeated start returns 3 without touching SystemState or the BLE server.
		if (started) {
			RensaFenLog.d(TAG, "already started");
			return 3;
		}
		
		// 进入接收状态
		SystemState.getInstance(context).save(SystemState.RoleType.RECEIVE);
		
		// 准备广播信息		
		DeviceCapabilities capabilities = new DeviceCapabilities();
		capabilities.setVisibleEveryOne(true);
		capabilities.setFileStore(true);

		int ret = bleServer.start(
				hostInfo.getDeviceId(), 
				capabilities, 
				hostInfo.getAccountId(),
				this);
				
		// Any nonzero result undoes the receive role saved above, so SystemState is not left in
		// receive mode.
		if (ret == 0) {
			started = true;
			DeviceUtil.enableRensaFen(context, true);
		} else {
			// 从接收状态恢复
			SystemState.getInstance(context).restore(SystemState.RoleType.RECEIVE);
		}
		
		return ret;
	}
	
	@Override
	public int doStop() {
		RensaFenLog.d(TAG, "doStop");
		
		if (!started) {
			RensaFenLog.d(TAG, "already stopped");
			return 4;
		}
		
		int ret = bleServer.stop();
		
		if (ret == 0) {
			started = false;
		}
		
		// The role is restored even when stop fails; started then stays true, so a later doStop
		// calls stop again.
		SystemState.getInstance(context).restore(SystemState.RoleType.RECEIVE);
		
		return ret;
	}
	
	@Override
	public void onP2pInvited(String _invitation) {
		RensaFenLog.e(TAG, String.format("onP2pInvited: %s", _invitation));
		
		String errReason;
		
		// 确保无线打开
		if (!wifiManager.isWifiEnabled()) {
			// After enabling Wi-Fi it waits a fixed 2 seconds; an interruption is ignored and
			// handling continues.
			wifiManager.setWifiEnabled(true);    
			try {
				Thread.sleep(2000);  
			} catch (InterruptedException e) {
			}  
		}
		
		if (getListener() != null) {
			getListener().onEvent(this, DeviceHost.Event.BLE_P2P_INVITED);
		}
		
		// Each failure leaves this labeled block with break invite and reaches the log-and-reset
		// below it, while success returns from inside.
		invite: {
			P2pInvitationRequest invation = new P2pInvitationRequest();
			
			// 解析邀请信息
			if (!invation.parse(_invitation)) {
				errReason = "invitation: invalid";
				break invite;
			}

			// 如果要求指定MAC地址，需要设置属性 sys.rensafen.p2p.mac.autoaccept
			
			if (invation.getAddress() != null && invation.getAddress().length() > 0) {
				RensaFenLog.i(TAG, String.format("set sys.rensafen.p2p.mac.autoaccept=%s", invation.getAddress()));
				Properties properties = System.getProperties();  
				properties.setProperty("sys.rensafen.p2p.mac.autoaccept", invation.getAddress());
				DeviceUtil.setP2pAutoAcceptMac(invation.getAddress());
			}
			
			// 创建P2P群组
			p2pGo = P2pGoFactory.create(context);
			
			// 初始化P2p群主			
			if (!p2pGo.doInitialize()) {
				errReason = "p2pGo.initialize failed";
				break invite; 
			}
			
            String networkName = p2pGo.getNetworkName();
            String passphrase = p2pGo.getPassphrase();
            String address = p2pGo.getAddress();
            
			if (getListener() != null) {
				getListener().onEvent(this, DeviceHost.Event.BLE_P2P_GO_INIT);
			}
			
			// 启动XMPP服务
			xmppServer = XmppServerFactory.create(this, 0);
			xmppServer.start();
			if (getListener() != null) {
				getListener().onEvent(this, DeviceHost.Event.XMPP_CREATED);  
			}
			
			try {
				// 300 ms pause before the listen port is read; if interrupted, the host is reset
				// and no response is sent.
				Thread.sleep(3 * 100); // wait for xmppServer ready
			} catch (InterruptedException e) {
				e.printStackTrace();
				doReset();
				return;
			}
			
			// 获取服务地址
			String ip = p2pGo.getSelfIp();
			int port = xmppServer.getListenPort();     
			
			P2pInvitationResponse res = new P2pInvitationResponse();
			res.setType(P2pInvitationResponse.Type.ACCEPT);
			
			// Only a null address gets the passphrase; an empty address string also takes the else
			// branch and sends the BSSID without a password.
			if (invation.getAddress() == null) {
				res.setSsid(networkName);
				res.setPassword(passphrase);
			} else {
				res.setSsid(networkName);
				res.setBssid(address);
			}
			res.setIp(ip);
			res.setPort(port);
			
			// The accept response goes back over BLE, and the method returns without resetting.
			bleServer.doNotifyP2pInvitationResponse(res.toString());
			return;
		}

		RensaFenLog.d(TAG, errReason);

		doReset();
	}

	@Override
	public int setStatus(String status) {
		RensaFenLog.d(TAG, String.format("setStatus: %s", status));
		
		// The status string is forwarded unchanged, and the result is always 0.
		bleServer.setP2pStatus(status);

		return 0;
	}
}
