/*
 * Subclasses the AndroidX FileProvider unchanged, so all content Uri handling comes from
 * FileProvider.
 */
package com.brarevik.mod.cveditor.core.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
