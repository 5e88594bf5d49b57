/*
 * Coroutine body that writes a captured boolean into a state holder and finishes without
 * suspending. create copies both captured values into a job bound to a new continuation, and
 * invoke runs create and then invokeSuspend with Unit.
 */
package app.player.ui3;

import L.MutableState2;
import app.support.AppHelpers;
import t4.CoroutineSingletons;
import s4.Continuation;
import N4.CoroutineScope;
import u4.SuspendLambda;
import B4.SuspendAction;
import o4.Unit;

public final class SetBooleanValueJob extends SuspendLambda implements SuspendAction {
   public final boolean enabled;
   public final MutableState2 flagState;

   public SetBooleanValueJob(boolean enabled, MutableState2 flag, Continuation completion) {
      super(2, completion);
      this.enabled = enabled;
      this.flagState = flag;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return (Continuation)(new SetBooleanValueJob(this.enabled, this.flagState, completion));
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((SetBooleanValueJob)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed result is rethrown here, so the state is written only when the job resumes
      // normally.
      AppHelpers.throwIfFailure(result);
      result = Boolean.valueOf(this.enabled);
      this.flagState.setValue(result);
      return Unit.INSTANCE;
   }
}
