/*
 * Stand-in for the vendor's Bonjour engine (com.miui.support.bonjour.impl), handed on to the
 * platform's DNS-SD service, NsdManager: registerService publishes a service with its properties
 * as TXT attributes, startDiscovery browses a type and reports each service once it is resolved,
 * and a lost one with what was found for it. stop withdraws both.
 */
package com.miui.support.bonjour.impl;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import com.miui.support.bonjour.Bonjour;
import com.miui.support.bonjour.BonjourListener;
import com.miui.support.bonjour.BonjourServiceListener;
import com.miui.support.bonjour.serviceinfo.BonjourServiceInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the Bonjour interface onto NsdManager. start publishes nothing itself: it only reports
 * onStarted or onStartFailed, depending on whether the NSD system service was obtained.
 * registerService copies the name, type, port and properties (as TXT attributes) into an
 * NsdServiceInfo and registers it. startDiscovery browses a type and resolves each found service.
 * It then hands the listener a BonjourServiceInfo with the host address and the attributes decoded
 * as UTF-8. Each discovery keeps its resolved services by name, so a loss is reported only for a
 * service that was resolved, and carries its resolved details. stop unregisters and stops every
 * kept listener, clears both lists, then calls onStopped.
 */
public class NsdBonjour implements Bonjour {
    private static final String TAG = "NsdBonjour";

    private final NsdManager mNsdManager;
    private final List<NsdManager.RegistrationListener> mRegistrations = new ArrayList<>();
    private final List<NsdManager.DiscoveryListener> mDiscoveries = new ArrayList<>();
    private BonjourListener mListener;

    public NsdBonjour(Context context) {
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    @Override
    public void setListener(BonjourListener listener) {
        mListener = listener;
    }

    @Override
    public void start() {
        if (mListener != null) {
            if (mNsdManager != null) {
                mListener.onStarted(this);
            } else {
                mListener.onStartFailed(this);
            }
        }
    }

    @Override
    public synchronized void stop() {
        for (NsdManager.RegistrationListener registration : mRegistrations) {
            mNsdManager.unregisterService(registration);
        }
        for (NsdManager.DiscoveryListener discovery : mDiscoveries) {
            mNsdManager.stopServiceDiscovery(discovery);
        }
        mRegistrations.clear();
        mDiscoveries.clear();
        if (mListener != null) {
            mListener.onStopped(this);
        }
    }

    @Override
    public synchronized void registerService(BonjourServiceInfo serviceInfo) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(serviceInfo.getName());
        info.setServiceType(serviceInfo.getType());
        info.setPort(serviceInfo.getPort());
        for (Map.Entry<String, String> property : serviceInfo.getProperties().entrySet()) {
            info.setAttribute(property.getKey(), property.getValue());
        }
        NsdManager.RegistrationListener registration = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
                Log.w(TAG, "registration failed: " + info.getServiceName() + " " + errorCode);
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
                Log.w(TAG, "unregistration failed: " + info.getServiceName() + " " + errorCode);
            }

            @Override
            public void onServiceRegistered(NsdServiceInfo info) {
                Log.d(TAG, "registered " + info.getServiceName());
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo info) {
                Log.d(TAG, "unregistered " + info.getServiceName());
            }
        };
        mNsdManager.registerService(info, NsdManager.PROTOCOL_DNS_SD, registration);
        mRegistrations.add(registration);
    }

    @Override
    public synchronized void startDiscovery(String serviceType, final BonjourServiceListener listener) {
        final Map<String, BonjourServiceInfo> found = new HashMap<>();
        NsdManager.DiscoveryListener discovery = new NsdManager.DiscoveryListener() {
            @Override
            public void onServiceFound(NsdServiceInfo service) {
                mNsdManager.resolveService(service, new NsdManager.ResolveListener() {
                    @Override
                    public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                        Log.w(TAG, "resolve failed: " + info.getServiceName() + " " + errorCode);
                    }

                    @Override
                    public void onServiceResolved(NsdServiceInfo info) {
                        Map<String, String> properties = new HashMap<>();
                        for (Map.Entry<String, byte[]> attribute : info.getAttributes().entrySet()) {
                            properties.put(attribute.getKey(), attribute.getValue() == null ? null
                                    : new String(attribute.getValue(), StandardCharsets.UTF_8));
                        }
                        BonjourServiceInfo resolved = new BonjourServiceInfo(info.getServiceName(),
                                info.getServiceType(), info.getHost().getHostAddress(), info.getPort(), properties);
                        synchronized (found) {
                            found.put(info.getServiceName(), resolved);
                        }
                        listener.onServiceFound(NsdBonjour.this, resolved);
                    }
                });
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                BonjourServiceInfo lost;
                synchronized (found) {
                    lost = found.remove(service.getServiceName());
                }
                if (lost != null) {
                    listener.onServiceLost(NsdBonjour.this, lost);
                }
            }

            @Override
            public void onDiscoveryStarted(String type) {
                Log.d(TAG, "discovery started: " + type);
            }

            @Override
            public void onDiscoveryStopped(String type) {
                Log.d(TAG, "discovery stopped: " + type);
            }

            @Override
            public void onStartDiscoveryFailed(String type, int errorCode) {
                Log.w(TAG, "discovery failed: " + type + " " + errorCode);
            }

            @Override
            public void onStopDiscoveryFailed(String type, int errorCode) {
                Log.w(TAG, "stop discovery failed: " + type + " " + errorCode);
            }
        };
        mNsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discovery);
        mDiscoveries.add(discovery);
    }
}
