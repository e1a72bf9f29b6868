// Stand-in for the Tencent player SDK's ITXLivePlayListener: the callback the stand-in TXLivePlayer
// uses for its play events (2004 begin, 2005 progress, 2006 end, -2301 failure).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
