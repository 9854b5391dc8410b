/*
 * Lets code in package base use mvp.BaseView under the same name.
 */
package base

typealias BaseView = mvp.BaseView
