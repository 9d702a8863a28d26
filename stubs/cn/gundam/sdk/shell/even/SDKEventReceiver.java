// Stand-in for the channel game SDK's event receiver: UCGameSdk calls its @Subscribe methods.
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
