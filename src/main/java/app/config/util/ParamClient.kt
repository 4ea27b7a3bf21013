package app.config.util

import com.ixtafen.remote_config.f.OverrideValue

/**
 * Client of the Ixtafen parameter platform (Platform.CONFIG_JSON_notSupportYet). The platform is
 * not supported yet, so it holds no parameters: every read gives null and nothing is pushed.
 */
class ParamClient {
    private var listener: ((String, String) -> Unit)? = null

    fun setListener(listener: (String, String) -> Unit) {
        this.listener = listener
    }

    operator fun get(key: String): OverrideValue? = null
}
