/*
 * Queues each XMPP operation onto the executor as a task that calls the matching static
 * GartanixXMPP method. These operations cover SDK setup, login, contacts, SDP and candidate
 * exchange, hangup, media changes and info messages. init should be submitted first so that later
 * tasks run after SDK initialization. init also queues a follow-up task that sets device info
 * after a 350 ms pause. The executor and mResource are the only state, and sendConfereInfo is the
 * only reader of mResource.
 */
package com.gartanix.rtc;

import android.util.Log;

import com.gartanix.rtc.utils.SystemUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.torlenor.AnswerSdpInfo;
import org.torlenor.CandidateInfo;
import org.torlenor.ConfSdpInfo;
import org.torlenor.GartanixXMPP;
import org.torlenor.GartanixXMPPEnum;
import org.torlenor.GartanixXMPPObserver;
import org.torlenor.OfferSdpInfo;
import org.torlenor.XmppUserInfo;

/**
 * Process-wide singleton. Every GartanixXMPP call runs on one single-thread executor, so calls run
 * in submission order and never overlap. Public methods return before the work is done.
 */
class GartanixXMPPClient {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private static volatile GartanixXMPPClient mInstance = null;

    /**
     * UninitXMPP only queues xmppUninitSDK. The executor itself keeps running and still accepts
     * later calls.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Only sendConfereInfo uses this value. login takes its own resource argument instead.
     */
    private GartanixXMPPEnum.ResourceType mResource = GartanixXMPPEnum.ResourceType.ResourceAndroidPhone;

    private GartanixXMPPClient() {
    }

    public void setResource(GartanixXMPPEnum.ResourceType resource) {
        mResource = resource;
    }


    public static GartanixXMPPClient getInstance() {
        if (mInstance == null) {
            synchronized (GartanixXMPPClient.class) {
                if (mInstance == null) {
                    mInstance = new GartanixXMPPClient();
                }
            }
        }
        return mInstance;
    }

    public void init(final GartanixXMPPObserver observer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.initialize();
                GartanixXMPP.xmppInitSDK(observer);
                //初始化完成后延时350毫秒再设置设备信息
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(350);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setDeviceInfo();
                    }
                });

            }
        });
    }

    /**
     * Calling this publicly runs it on the caller's thread, while init runs it on the executor.
     * Device type 9 gets a fixed 1280x720, 20 fps configuration plus a queued user query with an
     * empty name. Every other type sends an empty string.
     */
    public void setDeviceInfo() {
        Log.d("示例厂商", "xmppSetDeviceInfo  ............model=" + SystemUtil.getmModel() + "  SystemUtil.getDeviceType() =" + SystemUtil.getDeviceType());
        if (SystemUtil.getDeviceType() == 9) {
            Log.d("示例厂商", "xmppSetDeviceInfo  1280*720");
            GartanixXMPP.xmppSetDeviceInfo(" {\"device\":\"920\",\"width\":1280,\"height\":720,\"fps\":20}"
            );
            queryUserInfo("");
        } else {
            GartanixXMPP.xmppSetDeviceInfo("");

        }


    }

    public void UninitXMPP() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppUninitSDK();
            }
        });
    }

    public void login(final String server, final String from, final String password, final GartanixXMPPEnum.ResourceType resource, final String key) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The second argument passed to xmppLogin is always 0.
                GartanixXMPP.xmppLogin(server, 0, from, password, resource, key);

            }
        });
    }

    public void logout() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppLogout();
            }
        });
    }

    public void setPresence(final XmppUserInfo.PresenceState presence) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Log.d("MzRtcEngine", "setPresence");
            }
        });
    }

    public void queryUserInfo(final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppQueryUser(name);
            }
        });
    }

    //通讯录
    public void addContact(final String name, final String nick, final boolean isCreate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppAddContact(name, nick, isCreate);
            }
        });
    }

    public void deleteContact(final String name) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppDeleteContact(name);
            }
        });
    }

    public void updateContact(final String name, final String nick, final String newNick, final boolean newIsCreate) {

        executor.execute(new Runnable() {
            @Override
            public void run() {

                GartanixXMPP.xmppModifyContact(name, nick, newNick, newIsCreate);
            }
        });

    }

    public void getContacts(final String version) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppGetContact(version);
            }
        });

    }

    public void sendConfSdp(final ConfSdpInfo pSdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppSendConfSdp(pSdp);
            }
        });
    }


    public void sendAnswerSdp(final AnswerSdpInfo pSdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                GartanixXMPP.xmppSendAnswerSdp(pSdp);
            }
        });
    }


    public void sendOfferSdp(final OfferSdpInfo pSdp) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppSendOfferSdp(pSdp);
            }
        });
    }

    public void sendConfCandidates(final ConfSdpInfo pSdp, final CandidateInfo pCandidate) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppSendConfCandidate(pSdp, pCandidate);
            }
        });
    }

    public void sendAnswerCandidates(final AnswerSdpInfo pSdp, final CandidateInfo pCandidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppSendAnswerCandidate(pSdp, pCandidate);
            }
        });
    }

    public void sendOfferCandidates(final OfferSdpInfo pSdp, final CandidateInfo pCandidate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppSendOfferCandidate(pSdp, pCandidate);
            }
        });
    }

    public void sendTerminal(final GartanixXMPPEnum.HangupReason pReason, final String pSid, final String pTo, final String extra) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppSendHangup(pReason, pSid, pTo);
            }
        });
    }


    /**
     * @param action      0 表示关闭；1表示打开。
     */
    public void sendMediaContentChange(final GartanixXMPPEnum.MediaDeviceType currentType, final int type, final int action, final String pTo, final String pSid) {
        // The log line runs at once on the caller's thread. The send itself runs later.
        Log.d("MzRtcEngine ", "sendMediaContentChange " + currentType + type);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Type 1 with action 0 and a currentType ordinal of 1 sends a switch to audio.
                // Type 0 opens or closes currentType depending on action. Any other combination
                // sends nothing; for example, type 1 with action 1 does nothing.
                if (currentType.ordinal() == 1 && type == 1 && action == 0) {
                    GartanixXMPP.xmppSendSwitchAudio(pSid, pTo);
                } else if (type == 0 && action == 1) {
                    GartanixXMPP.xmppSendMediaOpen(currentType, pSid, pTo);
                } else if (type == 0 && action == 0) {
                    GartanixXMPP.xmppSendMediaClose(currentType, pSid, pTo);
                }

            }
        });

    }

    public void sendConfereInfo(final String pAction, final String pRoomId, final String pNumber, final String pContent) {
        // The null check runs on the caller's thread. A null argument therefore throws
        // AssertionError before any task is queued.
        if (null == pAction || null == pRoomId || null == pNumber || null == pContent) {
            throw new AssertionError("Expected condition to be true");
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // mResource is read when the task runs, not when it is submitted. A setResource
                // call in between therefore changes what is sent.
                GartanixXMPP.xmppSendConfInfo(pAction, pRoomId, pNumber, pContent, mResource);
            }
        });
    }

    public void sendNotifyInfo(final String pBusiness, final GartanixXMPPEnum.ResourceType pSource, final String pContent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Content is passed before source here, which is the reverse of this method's
                // parameter order.
                GartanixXMPP.xmppSendServerInfo(pBusiness, pContent, pSource);
            }
        });
    }

    public void sendCommonInfo(final String to, final String business, final String content) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppSendPeerInfo(to, business, content);
            }
        });
    }


    public void getTalvotoWebToken() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GartanixXMPP.xmppGetTalvotoWebTroken();
            }
        });
    }


}
