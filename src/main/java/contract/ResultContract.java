package contract;

import android.annotation.SuppressLint;
import android.content.Intent;

import androidx.activity.ComponentActivity;

public abstract class ResultContract<I, O> {

    /**
     * Wraps an answer that is already known, so an answer whose value is null can still be told
     * apart from no answer at all.
     */
    public static final class ImmediateResult<T> {

        @SuppressLint({"UnknownNullness"})
        public final T value;

        public ImmediateResult(@SuppressLint({"UnknownNullness"}) T value) {
            this.value = value;
        }
    }

    public abstract Intent createIntent(@SuppressLint({"UnknownNullness"}) Object input);

    public ImmediateResult getImmediateResult(ComponentActivity context, @SuppressLint({"UnknownNullness"}) Object input) {
        // By default there is no immediate answer, so every input goes through the intent.
        return null;
    }

    @SuppressLint({"UnknownNullness"})
    public abstract Object parseResult(Intent intent, int i);
}
