package io.welvilio;

import androidx.annotation.Nullable;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Touching EglBase.lock in the static block forces EglBase's static state to initialize before any
 * factory method here runs.
 */
public final class EglBases {
  // Touches EglBase so that its static state is initialized first.
  static {Object lock=EglBase.lock;}

  /**
   * Returns a ConfigBuilder, used for specify EGL configuration.
   */
  public static EglBase.ConfigBuilder newConfigBuilder(){return new EglBase.ConfigBuilder();}

  /**
   * Returns a new EglBase with the given shared EGL context (can be null). Smart pick implementation
   * that creates either an EglBase14 or EglBase10 if shared context is a base class or either
   * based on Android EGL version if shared context is null.
   * Note that if a specific implementation is desired, then corresponding static methods
   * createEgl14 or createEgl10 can be referenced directly.
   */
  public static EglBase create(){return create(null,EglBase.CONFIG_PLAIN);}
  public static EglBase create(EglBase.Context sharedContext){return create(sharedContext,EglBase.CONFIG_PLAIN);}
  /**
   * A null shared context picks EGL14 when the device supports it, otherwise EGL10. The EglBase14
   * check comes first. Any other Context type throws instead of falling back to an unshared
   * context.
   */
  public static EglBase create(@Nullable EglBase.Context sharedContext,int[]configAttributes){
    if(sharedContext==null)
      return EglBase14Impl.isEGL14Supported()?createEgl14Default(configAttributes):createEgl10Default(configAttributes);
    if(sharedContext instanceof EglBase14.Context)
      return createEgl14((EglBase14.Context)sharedContext,configAttributes);
    if(sharedContext instanceof EglBase10.Context)
      return createEgl10((EglBase10.Context)sharedContext,configAttributes);
    throw new IllegalArgumentException("Unrecognized Context");
  }

  /**
   * Helper functions for creating a plain EglBase10.
   */
  public static EglBase10 createEgl10(EglBase10.Context sharedContext, int[] configAttributes){return new EglBase10Impl(sharedContext == null ? null : sharedContext.getRawContext(),configAttributes);}
  /**
   * A null raw context gives a context that shares with nothing, the same as the Default variants.
   */
  public static EglBase10 createEgl10FromRaw(EGLContext sharedContext,int[]configAttributes){return new EglBase10Impl(sharedContext,configAttributes);}
  public static EglBase10 createEgl10Default(int[]configAttributes){return new EglBase10Impl(null,configAttributes);}

  /**
   * Helper functions for creating a plain EglBase14.
   */
  public static EglBase14 createEgl14FromRaw(android.opengl.EGLContext sharedContext,int[]configAttributes){return new EglBase14Impl(sharedContext,configAttributes);}
  /**
   * A null wrapper is allowed and gives an unshared context.
   */
  public static EglBase14 createEgl14(EglBase14.Context sharedContext, int[] configAttributes){return new EglBase14Impl(sharedContext == null ? null : sharedContext.getRawContext(),configAttributes);}
  public static EglBase14 createEgl14Default(int[]configAttributes){return new EglBase14Impl(null,configAttributes);}

  // 12352 is EGL_RENDERABLE_TYPE; 4 and 64 are the OpenGL ES 2 and ES 3 bits.
  public static int getClientVersion(int[] configAttributes){
    // Stops one short of the end so that i+1 stays in bounds. The first 12352 found decides the
    // result. Empty input or no match gives 1. Only exact masks are mapped: {12352, 64} gives 3,
    // but a combined mask such as 68 falls to the default and gives 1.
    for(int i=0;i<configAttributes.length-1;++i)
      if(configAttributes[i]==12352)
        switch(configAttributes[i+1]){
          case 1:return 1;
          case 4:return 2;
          case 64:return 3;
          default:return 1;
        }
    return 1;
  }
}
