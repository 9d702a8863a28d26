// Stand-in for the channel game SDK's order, handed with the pay events.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
}
