/*
 * Six payment transaction kinds: alias creation, lookup and transaction, each for cards and
 * checks.
 */
package com.quamedex.payment;

public enum PaymentTransactionType {
    
    CARD_ALIAS_CREATION,
    CARD_ALIAS_LOOKUP,
    CARD_ALIAS_TRANSACTION,
    CHECK_ALIAS_CREATION,
    CHECK_ALIAS_LOOKUP,
    CHECK_ALIAS_TRANSACTION
}
