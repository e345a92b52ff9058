/*
 * Stand-in for the jp.hishidama.eval expression library: parses arithmetic with exp4j. Division
 * is Java's, so x/0 gives Infinity as in plain double arithmetic, where exp4j's own would throw.
 */
package jp.hishidama.eval;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.operator.Operator;

public class Rule {
    private static final Operator DIVISION = new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
        @Override
        public double apply(double... args) {
            return args[0] / args[1];
        }
    };

    public Expression parse(String str) {
        return new Expression(new ExpressionBuilder(str).operator(DIVISION).build());
    }
}
