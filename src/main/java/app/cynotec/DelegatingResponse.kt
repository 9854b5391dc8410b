package app.cynotec

import aa.g_2
import b8.c
import e8.k_2
import e8.u_2
import e8.v_2
import io.ktor.utils.io.f_2
import m8.b_2
import app.http.call.a_2

/**
 * Every member is forwarded to origin except the owning call and the body, which come from the
 * wrapper.
 */
class DelegatingResponse(
    private val call: a_2,
    private val content: f_2,
    private val origin: c
) : c() {

    override fun a(): k_2 = origin.a()

    /**
     * This is read from origin once at construction, while the other members read origin on every
     * call.
     */
    override val coroutineContext: g_2 = origin.coroutineContext

    override fun d(): b_2 = origin.d()

    override fun e(): b_2 = origin.e()

    override fun f(): v_2 = origin.f()

    override fun g(): u_2 = origin.g()

    override fun M(): a_2 = call

    override fun c(): f_2 = content
}
