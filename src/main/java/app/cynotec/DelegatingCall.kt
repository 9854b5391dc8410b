package app.cynotec

import a8.b_2
import aa.g_2
import e8.k0_2
import e8.k_2
import e8.t_2
import app.http.call.a_2

/**
 * Every member is forwarded to origin except the owning call, which reports the wrapping call.
 */
class DelegatingCall(
    private val call: a_2,
    private val origin: b_2
) : b_2 {

    override fun F(): t_2 = origin.F()

    override fun L(): j8.b_2 = origin.L()

    override fun a(): k_2 = origin.a()

    override val coroutineContext: g_2
        get() = origin.coroutineContext

    override fun r(): k0_2 = origin.r()

    override fun M(): a_2 = call
}
