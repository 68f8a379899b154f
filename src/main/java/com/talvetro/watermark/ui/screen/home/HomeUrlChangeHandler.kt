/*
 * Exposes the view model's onUrlChange as a plain (String) -> Unit callback.
 */
package com.talvetro.watermark.ui.screen.home

internal fun urlChangeHandler(viewModel: HomeViewModel): (String) -> Unit = viewModel::onUrlChange
