// Stand-in for the Tencent player SDK's TXLivePlayConfig: the app only builds a default config and
// hands it to the player, so it carries no settings.
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
