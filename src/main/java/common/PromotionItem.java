package common;

/**
 * Marks the items a promotion can point to.
 */
public interface PromotionItem {
}
