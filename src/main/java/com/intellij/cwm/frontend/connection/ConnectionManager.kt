/*
 * Declares ConnectionManager, a class with no state or methods of its own.
 */
package com.intellij.cwm.frontend.connection

class ConnectionManager
