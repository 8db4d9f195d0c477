// Stand-in for the TapTap ad SDK (no registry here serves it, and an ad service is not rebuilt):
// only the members that YLTapAD and YLTapRewardAD call.
package com.tapsdk.tapad;

public abstract class TapAdCustomController {
}
