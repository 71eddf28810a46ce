// Stand-in for JPush (cn.jpush.android): the result of an alias call, handed to
// JPushMessageReceiver.onAliasOperatorResult. The alias is null when there is none.
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * This stub carries only the alias, while JPush's JPushMessage also reports the call's sequence
 * number and error code.
 */
public class JPushMessage implements Serializable {
    private final String alias;

    JPushMessage(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
