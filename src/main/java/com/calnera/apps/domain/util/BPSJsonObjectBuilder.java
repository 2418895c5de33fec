package com.calnera.apps.domain.util;

import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A BPSJsonObjectBuilder wraps a backing JsonObjectBuilder and adds a JSON null
 * instead of failing when a null object value is added.
 * 
 */
public final class BPSJsonObjectBuilder implements JsonObjectBuilder {

  // Reference to the builder that is backing this BPSJsonObjectBuilder
  private final JsonObjectBuilder builder;

  /**
   * Create a BPSJsonObjectBuilder with the provided builder and return it.
   * 
   * @param builder
   *          An instance of JsonObjectBuilder - the backing builder
   * @return a JsonObjectBuilder
   */
  public static final JsonObjectBuilder createJsonObjectBuilder(JsonObjectBuilder builder) {
    // Check argument
    if (builder == null) {
      // Fails at creation rather than at the first add.
      throw new IllegalArgumentException("builder is NULL");
    }

    // Return
    return new BPSJsonObjectBuilder(builder);
  }

  /**
   * Create a BPSJsonObjectBuilder with the provided builder. This method is private and is called
   * through the public static createJsonObjectBuilder(JsonObjectBuilder builder) method.
   * 
   * @param builder
   *          An instance of JsonObjectBuilder - the backing builder
   */
  private BPSJsonObjectBuilder(JsonObjectBuilder builder) {
    // Every call delegates to this builder; the wrapper keeps no state, so build() returns
    // whatever the backing builder holds.
    this.builder = builder;
  }

  /**
   * Adds a JsonValue to this object builder.
   * 
   * @param name
   *          Name of the value to be added to the object
   * @param value
   *          Value to be added to the object
   * @return instance of the BPSJsonObjectBuilder
   */
  @Override
  public final JsonObjectBuilder add(final String name, final JsonValue value) {
    // Jakarta JSON builders throw NullPointerException for a null value. Calling addNull instead
    // keeps the name present with JSON null. A null name still reaches the backing builder
    // unchanged.
    if (null == value) {
      builder.addNull(name);
    } else {
      builder.add(name, value);
    }
    // Returns this wrapper rather than the backing builder, so chained calls keep the null
    // handling.
    return this;
  }

  /**
   * Adds a String as a JsonValue to this object builder. If the string value is null, the builder
   * will add null.
   * 
   * @param name
   *          Name of the value to be added to the object
   * @param value
   *          Value to be added to the object
   * @return instance of the BPSJsonObjectBuilder
   */
  @Override
  public final JsonObjectBuilder add(final String name, final String value) {
    if (null == value) {
      builder.addNull(name);
    } else {
      builder.add(name, value);
    }
    return this;
  }

  /**
   * Adds a BigInteger as a JsonValue to this object builder. If the BigInteger value is null, the
   * builder will add null.
   * 
   * @param name
   *          Name of the value to be added to the object
   * @param value
   *          Value to be added to the object
   * @return instance of the BPSJsonObjectBuilder
   */
  @Override
  public final JsonObjectBuilder add(final String name, final BigInteger value) {
    if (null == value) {
      builder.addNull(name);
    } else {
      builder.add(name, value);
    }
    return this;
  }

  /**
   * Adds a BigDecimal as a JsonValue to this object builder. If the BigDecimal value is null, the
   * builder will add null.
   * 
   * @param name
   *          Name of the value to be added to the object
   * @param value
   *          Value to be added to the object
   * @return instance of the BPSJsonObjectBuilder
   */
  @Override
  public final JsonObjectBuilder add(final String name, final BigDecimal value) {
    if (null == value) {
      builder.addNull(name);
    } else {
      builder.add(name, value);
    }
    return this;
  }

  /**
   * Adds an int as a JsonValue to this object builder.
   * 
   * @param name
   *          Name of the value to be added to the object
   * @param value
   *          Value to be added to the object
   * @return instance of the BPSJsonObjectBuilder
   */
  @Override
  public final JsonObjectBuilder add(final String name, final int value) {
    // Primitives cannot be null, so they pass straight through.
    builder.add(name, value);
    return (this);
  }

  /**
   * Adds a long as a JsonValue to this object builder.
   * 
   * @param name
   *          Name of the value to be added to the object
   * @param value
   *          Value to be added to the object
   * @return instance of the BPSJsonObjectBuilder
   */
  @Override
  public final JsonObjectBuilder add(final String name, final long value) {
    builder.add(name, value);
    return (this);
  }

  /**
   * Adds a double as a JsonValue to this object builder.
   * 
   * @param name
   *          Name of the value to be added to the object
   * @param value
   *          Value to be added to the object
   * @return instance of the BPSJsonObjectBuilder
   */
  @Override
  public final JsonObjectBuilder add(final String name, final double value) {
    // Under Jakarta JSON, NaN or infinity throws NumberFormatException from the backing builder;
    // it is not handled here.
    builder.add(name, value);
    return (this);
  }

  /**
   * Adds a boolean as a JsonValue to this object builder.
   * 
   * @param name
   *          Name of the value to be added to the object
   * @param value
   *          Value to be added to the object
   * @return instance of the BPSJsonObjectBuilder
   */
  @Override
  public final JsonObjectBuilder add(final String name, final boolean value) {
    builder.add(name, value);
    return (this);
  }

  /**
   * Adds the name object with the value of builder to it's JsonValue object. If the value of
   * builder is null, the builder will add null.
   * 
   * @param name
   *          Name of the value to be added to the JsonValue object
   * @param builder
   *          Builder to be added to the JsonValue object
   * @return instance of the BPSJsonObjectBuilder
   */
  @Override
  public final JsonObjectBuilder add(final String name, final JsonObjectBuilder builder) {
    // The parameter shadows the field: this.builder is the backing builder, and builder is the
    // nested value.
    if (null == builder) {
      this.builder.addNull(name);
    } else {
      this.builder.add(name, builder);
    }
    return this;
  }

  /**
   * Adds the name object with the value of builder to it's JsonValue object. If the value of
   * builder is null, the builder will add null.
   * 
   * @param name
   *          Name of the value to be added to the JsonValue object
   * @param builder
   *          Builder to be added to the JsonValue object
   * @return instance of the BPSJsonObjectBuilder
   */
  @Override
  public final JsonObjectBuilder add(final String name, final JsonArrayBuilder builder) {
    if (null == builder) {
      this.builder.addNull(name);
    } else {
      this.builder.add(name, builder);
    }
    return this;
  }

  /**
   * Adds a null value to this object builder.
   * 
   * @param name
   *          Name that is to be added to the object
   * @return instance of the BPSJsonObjectBuilder
   */
  @Override
  public final JsonObjectBuilder addNull(final String name) {
    builder.addNull(name);
    return (this);
  }

  /**
   * Builds an object with the JsonValues that have been added by the builder.
   * 
   * @return JsonObject from the builder
   */
  @Override
  public final JsonObject build() {
	// Further use after building follows the backing builder's rules.
	return builder.build();
  }
}
