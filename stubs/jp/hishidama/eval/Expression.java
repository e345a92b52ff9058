/*
 * Stand-in for the jp.hishidama.eval expression library: a parsed expression, evaluated by exp4j.
 */
package jp.hishidama.eval;

public class Expression {
    private final net.objecthunter.exp4j.Expression expression;

    Expression(net.objecthunter.exp4j.Expression expression) {
        this.expression = expression;
    }

    public double evalDouble() {
        return expression.evaluate();
    }
}
