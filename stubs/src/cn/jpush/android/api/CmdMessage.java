// Stand-in for the JPush SDK's CmdMessage (not served by any registry): the result of an SDK command; the app only receives the type.
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Empty in this stub, while the SDK's CmdMessage carries a command code and its result.
 */
public class CmdMessage implements Serializable {
}
