/*
 * Holds the four animation resource ids that FragNavController reads through the package-private
 * fields while it builds a transaction. A push passes all four ids, while a pop passes only the
 * pop-enter and pop-exit pair. customAnimations sets the four together, and build copies them into
 * the final fields.
 */
package ir.selvilin.irana.mvvm.util.fragmentManagerUtils.stackFragment;

import androidx.annotation.AnimRes;

/**
 * Animations of one FragNavController transaction (enter, exit, pop enter, pop exit).
 */
public class FragNavTransactionOptions {
    @AnimRes
    final int enterAnimation;
    @AnimRes
    final int exitAnimation;
    @AnimRes
    final int popEnterAnimation;
    @AnimRes
    final int popExitAnimation;

    private FragNavTransactionOptions(Builder builder) {
        enterAnimation = builder.enterAnimation;
        exitAnimation = builder.exitAnimation;
        popEnterAnimation = builder.popEnterAnimation;
        popExitAnimation = builder.popExitAnimation;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Any id never set through customAnimations stays 0.
         */
        private int enterAnimation;
        private int exitAnimation;
        private int popEnterAnimation;
        private int popExitAnimation;

        private Builder() {
        }

        public Builder customAnimations(@AnimRes int enter, @AnimRes int exit,
                                        @AnimRes int popEnter, @AnimRes int popExit) {
            enterAnimation = enter;
            exitAnimation = exit;
            popEnterAnimation = popEnter;
            popExitAnimation = popExit;
            return this;
        }

        public FragNavTransactionOptions build() {
            return new FragNavTransactionOptions(this);
        }
    }
}
