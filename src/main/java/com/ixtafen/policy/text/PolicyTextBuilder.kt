/*
 * Builds the privacy policy or terms text from one of four raw resources, chosen by a mainland
 * flag and a document type. The account name, the colour placeholders and, when given, a custom
 * email address are then substituted into it. Setters record the account and styling and return
 * the builder for chaining. buildText reads that state and throws when no account name can be
 * found.
 */
package com.ixtafen.policy.text

import android.content.Context
import android.graphics.Color
import com.ixtafen.policy.PolicyGate
import com.ixtafen.policy.R
import com.ixtafen.policy.exception.AuthException
import com.ixtafen.policy.util.ColorFormatter
import com.ixtafen.policy.util.RawTextLoader

class PolicyTextBuilder(private val context: Context) {
    private var account: PolicyGate.StoreAccount? = null
    private var accountName: String? = null
    private var email: String? = null
    private var mainlandChina: Boolean = false
    /**
     * Has no alpha byte; passed to ColorFormatter as it is.
     */
    private var foreColor: Int = 0x3D3D3D
    private var bgColor: Int = Color.WHITE

    //1=PolicyPage, 2=TermsPage
    private var documentType: Int = 1

    /**
     * Also sets mainlandChina from the account, so whichever of this and setAccount is called last
     * decides the mainland flag.
     */
    fun setAccountType(account: PolicyGate.StoreAccount): PolicyTextBuilder {
        this.account = account
        mainlandChina = PolicyGate.StoreAccount.MAINLAND_CHINA == account
        return this
    }

    fun setForeColor(foreColor: Int): PolicyTextBuilder {
        this.foreColor = foreColor
        return this
    }

    fun setBgColor(bgColor: Int): PolicyTextBuilder {
        this.bgColor = bgColor
        return this
    }

    fun setDocumentType(documentType: Int): PolicyTextBuilder {
        this.documentType = documentType
        return this
    }

    /**
     * A name given here takes priority over account.accountName in buildText, and is the only way
     * to set the email replacement.
     */
    fun setAccount(account: String, email: String, mainlandChina: Boolean): PolicyTextBuilder {
        this.accountName = account
        this.email = email
        this.mainlandChina = mainlandChina
        return this
    }

    /**
     * Any documentType other than 1 yields a terms text; for example, mainland with type 2 loads
     * ew_policy_cn_terms.
     */
    fun buildText(): String {
        var text: String = ""
        // Throws when neither setAccount nor setAccountType has supplied a name.
        val accountName = accountName ?: account?.accountName ?: throw AuthException("未配置PolicyAccount或PolicyCustomAccount属性，以便设置隐私条款的账户主体")

        if (mainlandChina && documentType == 1) {
            // A missing raw resource becomes "", so the result is then only empty text.
            // "[website]" must be replaced before "[ixtafen]" because the inserted link itself
            // contains "[ixtafen]". The link is dropped when a custom name from setAccount is in
            // use.
            text = (RawTextLoader.readText(context, R.raw.ew_policy_cn_policy) ?: "")
                .replace("[website]", if (accountName == this.accountName) "" else "（<a target=\"_blank\" href=\"https://www.publisher.example/\">[ixtafen]</a>）")
                .replace("[ixtafen]", accountName)
        } else if (mainlandChina) {
            text = (RawTextLoader.readText(context, R.raw.ew_policy_cn_terms) ?: "")
                .replace("[ixtafen]", accountName)
        } else if (documentType == 1){
            text = (RawTextLoader.readText(context, R.raw.ew_policy_gp_policy) ?: "")
                .replace("[ixtafen]", accountName)
        } else {
            text = (RawTextLoader.readText(context, R.raw.ew_policy_gp_terms) ?: "")
                .replace("[ixtafen]", accountName)
        }

        // Colour placeholders are replaced in all four texts, after the account name.
        text = text.replace("[ewForeColor]", ColorFormatter.toHexColor(foreColor))
            .replace("[ewBgColor]", ColorFormatter.toHexColor(bgColor))
        // The fixed contact address in the text is replaced only when setAccount supplied an
        // email; otherwise it stays unchanged.
        email?.let {
            text = text.replace("Privacy@ixtafen.cc", it)
        }
        return text
    }

    companion object {


    }
}
