// Stand-in for the channel game SDK's error: a call was made before its init succeeded.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
