package com.netease.cloudmusic.neadluckycat.imageloader.glide;

import com.netease.cloudmusic.neadluckycat.imageloader.glide.manager.RequestManagerRetriever;
import com.netease.cloudmusic.neadluckycat.imageloader.glide.module.AppGlideModule;

import java.util.HashSet;
import java.util.Set;

/**
 * Base for a generated {@link AppGlideModule}.
 */
abstract class GeneratedAppGlideModule extends AppGlideModule {

  GeneratedAppGlideModule() {

  }

  /**
   * Returns no factory by default.
   */
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    // Subclasses override this to supply a factory; callers get null when none is set.
    return null;
  }

  // No module classes are excluded by default.
  Set<Class<?>> getExcludedModuleClasses() {
    // A new set is built on each call, so adding to it never affects later calls.
    return new HashSet<Class<?>>();
  }

}
