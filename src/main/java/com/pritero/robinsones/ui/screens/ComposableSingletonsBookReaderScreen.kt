/*
 * Supplies the book reader screen's back-navigation icon as a shared composable lambda.
 */
@file:Suppress("unused")

package com.pritero.robinsones.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Top-level val, created once; the arrow flips for right-to-left layouts.
 */
internal val bookReaderBackIcon: @Composable () -> Unit = {
                            Icon(
                                Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "Volver"
                            )
                        }
