// Stand-in for the host's application accessor: one application for the whole process.
package com.intellij.util

import com.intellij.openapi.application.Application

val application: Application = Application()
