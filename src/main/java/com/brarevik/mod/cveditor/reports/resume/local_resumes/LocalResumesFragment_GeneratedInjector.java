/*
 * Declares the hook through which Hilt injects dependencies into a LocalResumesFragment.
 */
package com.brarevik.mod.cveditor.reports.resume.local_resumes;

public interface LocalResumesFragment_GeneratedInjector {
  void injectLocalResumesFragment(LocalResumesFragment localResumesFragment);
}
