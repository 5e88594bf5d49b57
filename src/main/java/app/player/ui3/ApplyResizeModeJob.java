/*
 * Coroutine body that copies the current resize mode from a state holder into the shared player
 * controls when it runs. create builds a fresh copy bound to a new continuation, and invoke chains
 * create and invokeSuspend. invokeSuspend reads the state and applies it without ever suspending.
 */
package app.player.ui3;

import L.MutableState2;
import L.ResizeState;
import app.navigation.ControlsHolder;
import app.controls.PlayerControls;
import app.support.AppHelpers;
import t4.CoroutineSingletons;
import s4.Continuation;
import N4.CoroutineScope;
import u4.SuspendLambda;
import B4.SuspendAction;
import o4.Unit;

public final class ApplyResizeModeJob extends SuspendLambda implements SuspendAction {
   /**
    * State holder whose value is read as a Number and narrowed to an int mode on each run.
    */
   public final MutableState2 resizeMode$delegate;

   public ApplyResizeModeJob(MutableState2 resizeMode, Continuation completion) {
      super(2, completion);
      this.resizeMode$delegate = resizeMode;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (Continuation)(new ApplyResizeModeJob(this.resizeMode$delegate, completion));
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ApplyResizeModeJob)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows when the resumed result carries a failure, before any state is read.
      AppHelpers.throwIfFailure(result);
      ResizeState resizeState = ControlsHolder.resizeState;
      int mode = ((Number)this.resizeMode$delegate.getValue()).intValue();
      PlayerControls controls = ControlsHolder.controls;
      // The controls may not be attached yet
      if (controls != null) {
         controls.setResizeMode(mode);
      }
      return Unit.INSTANCE;
   }
}
