/*
 * Empty application subclass extending MultiDexApplication for multidex support.
 */
package org.fenrevan.inputgram

import androidx.multidex.MultiDexApplication

class InputGramApp : MultiDexApplication()
