// Not part of TRTC: the stand-in's entry point for the other user of a call (the patient, whose app
// is not here). It enters or leaves the room the local user is in, and the listener of the shared
// TRTCCloud hears of it as TRTC reports a remote user.
package com.tencent.trtc;

public final class TRTCPeer {

    private TRTCPeer() {
    }

    /**
     * userId enters the room, with its microphone on and its camera on when video is true.
     */
    public static void enterRoom(final String userId, final boolean video) {
        TRTCCloud cloud = inRoom();
        cloud.remoteUsers.put(userId, video);
        cloud.notifyListener(new TRTCCloud.Event() {
            @Override
            public void fire(TRTCCloudListener l) {
                l.onRemoteUserEnterRoom(userId);
                l.onUserAudioAvailable(userId, true);
                l.onUserVideoAvailable(userId, video);
            }
        });
    }

    /**
     * userId starts or stops sending its second (screen) stream.
     */
    public static void shareScreen(final String userId, final boolean available) {
        inRoom().notifyListener(new TRTCCloud.Event() {
            @Override
            public void fire(TRTCCloudListener l) {
                l.onUserSubStreamAvailable(userId, available);
            }
        });
    }

    /**
     * userId hangs up and leaves the room.
     */
    public static void exitRoom(final String userId) {
        TRTCCloud cloud = inRoom();
        final Boolean video = cloud.remoteUsers.remove(userId);
        if (video == null) {
            return;
        }
        cloud.notifyListener(new TRTCCloud.Event() {
            @Override
            public void fire(TRTCCloudListener l) {
                if (video) {
                    l.onUserVideoAvailable(userId, false);
                }
                l.onUserAudioAvailable(userId, false);
                l.onRemoteUserLeaveRoom(userId, 0);
            }
        });
    }

    private static TRTCCloud inRoom() {
        TRTCCloud cloud = TRTCCloud.current();
        if (cloud == null || !cloud.isInRoom()) {
            throw new IllegalStateException("the local user is not in a room");
        }
        return cloud;
    }
}
