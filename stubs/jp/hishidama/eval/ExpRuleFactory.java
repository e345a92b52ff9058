/*
 * Stand-in for the jp.hishidama.eval expression library, which no registry here serves. Its
 * expressions are evaluated by exp4j.
 */
package jp.hishidama.eval;

public class ExpRuleFactory {
    private static final Rule DEFAULT_RULE = new Rule();

    public static Rule getDefaultRule() {
        return DEFAULT_RULE;
    }
}
