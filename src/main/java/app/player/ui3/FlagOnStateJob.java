/*
 * Coroutine body that sets a boolean state to true when another state currently holds a
 * DefaultSourceSorter. create rebinds the same two holders to a new continuation, invoke runs
 * create and then invokeSuspend, and the work finishes without suspending.
 */
package app.player.ui3;

import L.MutableState;
import L.MutableState2;
import app.playback.DefaultSourceSorter;
import app.support.AppHelpers;
import t4.CoroutineSingletons;
import s4.Continuation;
import N4.CoroutineScope;
import u4.SuspendLambda;
import B4.SuspendAction;
import o4.Unit;

public final class FlagOnStateJob extends SuspendLambda implements SuspendAction {
   public final MutableState2 flagState;
   public final MutableState stateFlow;

   public FlagOnStateJob(MutableState2 state, MutableState2 flag, Continuation completion) {
      super(2, completion);
      this.stateFlow = state;
      this.flagState = flag;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (Continuation)(new FlagOnStateJob((MutableState2)this.stateFlow, this.flagState, completion));
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((FlagOnStateJob)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      AppHelpers.throwIfFailure(result);
      // Only the true direction is written. Any other value leaves the flag as it was, so this job
      // never sets it back to false.
      if (this.stateFlow.getValue() instanceof DefaultSourceSorter) {
         result = Boolean.valueOf(true);
         this.flagState.setValue(result);
      }

      return Unit.INSTANCE;
   }
}
